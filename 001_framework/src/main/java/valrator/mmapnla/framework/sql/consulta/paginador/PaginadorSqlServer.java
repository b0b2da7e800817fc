package valrator.mmapnla.framework.sql.consulta.paginador;

public class PaginadorSqlServer extends PaginadorPorSubconsulta
{
	private static final String CONSULTA = "SELECT " + " * FROM " + " (%1$s) AS RowConstrainedResult WHERE " + " rnum >= %2$s AND rnum <= %3$s"
			+ " ORDER BY rnum";
	
	
	@Override
	protected String formatar(String consulta, String paramRowNumMax, String paramRowNumMin, int pagina, int itensPorPagina)
	{
		return String.format(CONSULTA, consulta, paramRowNumMin, paramRowNumMax);
	}

	@Override
	protected String gerarConsulta(String selecao, String from, String where, String complemento)
	{
		String primeroParametro = selecao.split(",")[0];
		String novaSelecao = String.format("ROW_NUMBER() OVER ( ORDER BY %1$s ) AS rnum,%2$s ", primeroParametro, selecao);
		
		return super.gerarConsulta(novaSelecao, from, where, complemento);
	}
}
