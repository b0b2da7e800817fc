/*
 * Multifiltro whose child fragments are joined with the separator "or".
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

public class Or extends Multifiltro
{
	public Or()
	{
		super("or");
	}

	public Or(Filtro... filtros)
	{
		super("or", filtros);
	}
}
