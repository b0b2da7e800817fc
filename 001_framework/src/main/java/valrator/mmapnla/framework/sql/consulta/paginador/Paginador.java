package valrator.mmapnla.framework.sql.consulta.paginador;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;

/**
 * Turns select, from, where and trailing-clause text into a paginated query, reading page and page
 * size from parameters whose names the two setters supply.
 */
public interface Paginador
{
	public DadosConsultaPaginada gerarConsultaPaginada(MapaParametros parametros, String selecao, String from, String where, String complemento);

	public void setParametroPagina(String parametroPagina);

	public void setParametroItensPorPagina(String parametroItensPorPagina);
}
