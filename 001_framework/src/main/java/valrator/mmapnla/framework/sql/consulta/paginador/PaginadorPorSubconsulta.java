/*
 * Shared paging flow for dialects that wrap the whole query. It assembles the query text, then
 * reads page and page size from the parameter map under the configured names. Only when both are
 * positive does it register the first and last row numbers as parameters and let the subclass
 * format the wrapping SQL. Otherwise it returns null.
 */
package valrator.mmapnla.framework.sql.consulta.paginador;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.util.sql.SqlUtil;

public abstract class PaginadorPorSubconsulta implements Paginador
{
	private static final String PARAM_ROWNUMMIN = "ROWNUMMIN__PAGINADOR_SUBCONSULTA__";

	private static final String PARAM_ROWNUMMAX = "ROWNUMMAX__PAGINADOR_SUBCONSULTA__";

	private String parametroPagina;
	
	private String parametroItensPorPagina;
	
	@Override
	public DadosConsultaPaginada gerarConsultaPaginada(MapaParametros parametros, String selecao, String from, String where, String complemento)
	{
		String consulta = gerarConsulta(selecao, from, where, complemento);
		
		// Both parameter names come from the setters, which must run before this method.
		Integer pagina = converterParaInteiro(parametros.obterParametro(parametroPagina));		
		Integer itensPorPagina = converterParaInteiro(parametros.obterParametro(parametroItensPorPagina));
		
		DadosConsultaPaginada resultado = null;
				
		if (numeroValido(pagina) && numeroValido(itensPorPagina))
		{
			// Page 3 with 10 items gives min 1 + 2 * 10 = 21 and max 3 * 10 = 30; formatar inserts
			// the strings the map returns for these values.
			String paramRowNumMin = parametros.adicionarEConsumirParametro(PARAM_ROWNUMMIN,  1 + (pagina - 1) * itensPorPagina);
			String paramRowNumMax = parametros.adicionarEConsumirParametro(PARAM_ROWNUMMAX, pagina * itensPorPagina);
			
			
			resultado = new DadosConsultaPaginada(formatar(consulta, paramRowNumMax, paramRowNumMin, pagina, itensPorPagina), pagina, itensPorPagina);
		}
		
		return resultado;		
	}

	/**
	 * Overridable so a dialect can rewrite the select list before SqlUtil assembles the query.
	 */
	protected String gerarConsulta(String selecao, String from, String where, String complemento)
	{		
		return SqlUtil.gerarConsulta(selecao, from, where, complemento);
	}
	
	protected abstract String formatar(String consulta, String paramRowNumMax, String paramRowNumMin, int pagina, int itensPorPagina);	
	
	/**
	 * Numbers are cut to int by intValue. Strings go through Integer.parseInt, which throws
	 * NumberFormatException on non-numeric text. Anything else, null included, gives null.
	 */
	private Integer converterParaInteiro(Object obj)
	{
		Integer resultado = null;
		
		if (obj instanceof Number)
		{
			resultado = ((Number)obj).intValue();			
		} else if (obj instanceof String)
		{
			resultado = Integer.parseInt(obj.toString());
		}
		
		return resultado;		
	}
	
	private boolean numeroValido(Integer numero)
	{
		return numero != null && numero > 0;
	}
	
	public void setParametroPagina(String parametroPagina)
	{
		this.parametroPagina = parametroPagina;
	}
	
	public void setParametroItensPorPagina(String parametroItensPorPagina)
	{
		this.parametroItensPorPagina = parametroItensPorPagina;
	}
}
