/*
 * Oracle paging: the inner rownum filter keeps rows up to the max row parameter, the outer filter
 * drops rows whose rnum is below the min, and the page size fills the FIRST_ROWS hint.
 */
package valrator.mmapnla.framework.sql.consulta.paginador;

public class PaginadorOracle extends PaginadorPorSubconsulta
{
	private static final String CONSULTA = "select * from ( /*+ FIRST_ROWS(%4$s) */ select rownum rnum, a.* from (%1$s) a where rownum <= %2$s ) where rnum >= %3$s";

	@Override
	protected String formatar(String consulta, String paramRowNumMax, String paramRowNumMin, int pagina, int itensPorPagina)
	{
		return String.format(CONSULTA, consulta, paramRowNumMax, paramRowNumMin, itensPorPagina);
	}
}
