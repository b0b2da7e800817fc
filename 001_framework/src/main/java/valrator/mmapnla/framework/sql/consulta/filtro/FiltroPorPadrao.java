/*
 * Fills a String.format pattern with the placeholder of a newly generated parameter holding the
 * value, after tratarValor has transformed it. A collection gives one generated parameter and one
 * formatted piece per element, and Or combines the pieces; a null value or an empty collection
 * adds nothing. The original parameter is never consumed, only the generated names.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;

public class FiltroPorPadrao implements Filtro {

	private String padrao;
	private String parametro;

	public FiltroPorPadrao(String padrao, String parametro) {
		this.padrao = padrao;
		this.parametro = parametro;
	}

	@Override
	public String gerarFiltro(MapaParametros mapa, DialetoConsulta dialeto) {
		String resultado = null;
		Object valor = mapa.obterParametro(getParametro());
		if (valor != null) {
			if (valor instanceof Collection) {
				resultado = processarColecao((Collection<?>) valor, mapa,
						dialeto);
			} else {
				resultado = processarValor(mapa, valor);
			}
		}
		return resultado;
	}

	private String processarColecao(Collection<?> colecao, MapaParametros mapa,
			DialetoConsulta dialeto) {
		String resultado = null;
		// Só é montado o filtro caso a coleção não esteja vazia.
		if (!colecao.isEmpty()) {
			List<Filtro> filtros = new ArrayList<Filtro>(colecao.size());
			for (Object valor : colecao) {
				// Example: pattern upper(nome) = %s, parameter n and values [a, b] give
				// upper(nome) = :n_GERADO0 and upper(nome) = :n_GERADO1, both consumed here before
				// Or joins them.
				filtros.add(new FiltroFixo(processarValor(mapa, valor)));
			}
			resultado = new Or(filtros.toArray(new Filtro[filtros.size()]))
					.gerarFiltro(mapa, dialeto);
		}
		return resultado;
	}

	private String processarValor(MapaParametros mapa, Object valor) {
		return String.format(
				padrao,
				mapa.adicionarEConsumirNovoParametro(getParametro(),
						tratarValor(valor)));
	}

	/**
	 * Hook applied to each value before it is bound; the default returns it unchanged.
	 */
	protected Object tratarValor(Object valor) {
		return valor;
	}

	// Getters, setters.

	public String getParametro() {
		return parametro;
	}
}
