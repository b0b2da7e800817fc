/*
 * Rejects a parameter outright: a non-null value throws ExcecaoParametroNaoSuportado, while a null
 * or absent one yields null, adding no condition and consuming nothing.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;
import valrator.mmapnla.framework.sql.consulta.excecao.ExcecaoParametroNaoSuportado;

public class FiltroNaoSuportado implements Filtro {

	private String parametro;

	public FiltroNaoSuportado(String parametro) {
		this.parametro = parametro;
	}

	@Override
	public String gerarFiltro(MapaParametros mapa, DialetoConsulta dialeto) {
		Object valor = mapa.obterParametro(parametro);
		if (valor != null) {
			throw new ExcecaoParametroNaoSuportado();
		}
		return null;
	}
}
