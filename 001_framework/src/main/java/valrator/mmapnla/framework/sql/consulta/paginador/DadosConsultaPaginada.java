/*
 * Holds a paginated query's SQL with the page number and page size it was built for; the fields
 * are set only by the constructor and have only getters.
 */
package valrator.mmapnla.framework.sql.consulta.paginador;

public class DadosConsultaPaginada
{
	private String sql;

	private Integer pagina;

	private Integer itensPorPagina;

	public DadosConsultaPaginada(String sql, Integer pagina, Integer itensPorPagina)
	{
		this.sql = sql;
		this.pagina = pagina;
		this.itensPorPagina = itensPorPagina;
	}

	public String getSql()
	{
		return sql;
	}

	public Integer getPagina()
	{
		return pagina;
	}

	public Integer getItensPorPagina()
	{
		return itensPorPagina;
	}

}
