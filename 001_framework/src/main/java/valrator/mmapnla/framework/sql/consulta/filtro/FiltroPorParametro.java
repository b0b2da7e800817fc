/*
 * Renders column, operator and placeholder; e.g. operador >=, coluna data and parametro ini give
 * data >= :ini. A null or absent value yields null and leaves the parameter unconsumed.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;

public class FiltroPorParametro extends FiltroAbstrato {

	private String operador;

	public FiltroPorParametro(String operador, String coluna, String parametro) {
		super(coluna, parametro);
		this.operador = operador;
	}

	@Override
	public String gerarFiltro(MapaParametros mapa, DialetoConsulta dialeto) {
		String resultado = null;
		Object valor = mapa.obterParametro(getParametro());
		StringBuilder sb = new StringBuilder();
		if (valor != null) {
			resultado = sb.append(getColuna()).append(" ").append(operador)
					.append(" ")
					.append(mapa.consumirParametro(getParametro())).toString();
		}
		return resultado;
	}
}
