/*
 * Multifiltro preset with the "and" separator, optionally given an initial set of filters.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

public class And extends Multifiltro {

	public And() {
		super("and");
	}

	public And(Filtro... filtros) {
		super("and", filtros);
	}
}
