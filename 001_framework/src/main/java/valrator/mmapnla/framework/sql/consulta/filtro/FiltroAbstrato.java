/*
 * Base filter storing the column name and the parameter name that subclasses read from
 * MapaParametros to build one condition. Both can be given in the constructor or set later through
 * the setters.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

public abstract class FiltroAbstrato implements Filtro {

	private String coluna;
	private String parametro;

	public FiltroAbstrato() {
	}

	public FiltroAbstrato(String coluna, String parametro) {
		this.coluna = coluna;
		this.parametro = parametro;
	}

	// Getters, setters.

	public String getColuna() {
		return coluna;
	}

	public void setColuna(String coluna) {
		this.coluna = coluna;
	}

	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		this.parametro = parametro;
	}
}
