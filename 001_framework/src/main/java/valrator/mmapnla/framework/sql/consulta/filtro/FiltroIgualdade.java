/*
 * Builds an equality condition, or an in-list when the parameter's value is a collection; a null
 * value, an empty collection or a rejected string adds no condition. Strings that StringUtil.vazio
 * reports as empty are rejected unless permitirStringVazia is set, while other values always pass.
 * obterValor, consumirParametro and the validation methods are overridable hooks, so subclasses
 * can change the source value, the placeholder and the rule for accepting a value.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

import java.util.Collection;
import java.util.Iterator;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;
import valrator.mmapnla.framework.util.StringUtil;

public class FiltroIgualdade extends FiltroAbstrato {

	/**
	 * Off by default, so empty strings produce no condition.
	 */
	private boolean permitirStringVazia;

	public FiltroIgualdade() {
	}

	public FiltroIgualdade(String coluna, String parametro) {
		super(coluna, parametro);
	}

	@Override
	public String gerarFiltro(MapaParametros mapa, DialetoConsulta dialeto) {
		String resultado = null;
		Object valor = obterValor(mapa, dialeto);
		if (valor != null) {
			if (valor instanceof Collection) {
				resultado = processarColecao((Collection<?>) valor, mapa,
						dialeto);
			} else {
				resultado = processarIgualdadeSimples(mapa, valor);
			}
		}
		return resultado;
	}

	protected Object obterValor(MapaParametros mapa, DialetoConsulta dialeto) {
		return mapa.obterParametro(getParametro());
	}

	/**
	 * Ignores the value here and consumes the filter's own parameter name.
	 */
	protected String consumirParametro(MapaParametros mapa, Object valor) {
		return mapa.consumirParametro(getParametro());
	}

	private String processarColecao(Collection<?> colecao, MapaParametros mapa,
			DialetoConsulta dialeto) {
		String resultado = null;
		// Só é montado o filtro caso a coleção não esteja vazia.
		if (!colecao.isEmpty()) {
			// JPQL binds the whole collection to the original name, e.g. id in :id.
			if (dialeto == DialetoConsulta.JPQL) {
				resultado = String.format("%1$s in %2$s", getColuna(),
						consumirParametro(mapa, colecao));
			} else {
				// Any other dialect gives each element its own generated parameter: id with [5, 7]
				// on a fresh map gives id in (:id_GERADO0,:id_GERADO1), and the original name
				// stays unconsumed.
				StringBuilder sb = new StringBuilder();
				sb.append(getColuna()).append(" in (");
				Iterator<?> iterador = colecao.iterator();
				while (iterador.hasNext()) {
					Object valor = iterador.next();
					sb.append(mapa.adicionarEConsumirNovoParametro(
							getParametro(), valor));
					if (iterador.hasNext()) {
						sb.append(",");
					}
				}
				resultado = sb.append(")").toString();
			}
		}
		return resultado;
	}

	private String processarIgualdadeSimples(MapaParametros mapa, Object valor) {
		return validarValorParaIgualdadeSimples(mapa, valor) ? String.format(
				"%1$s = %2$s", getColuna(), consumirParametro(mapa, valor))
				: null;
	}

	protected boolean validarValorParaIgualdadeSimples(MapaParametros mapa,
			Object valor) {
		// Non-strings pass; strings go on to the String overload, so a subclass can override
		// either check.
		return !(valor instanceof String)
				|| validarValorParaIgualdadeSimples(mapa, (String) valor);
	}

	protected boolean validarValorParaIgualdadeSimples(MapaParametros mapa,
			String valor) {
		return !StringUtil.vazio(valor) || isPermitirStringVazia();
	}

	// Getters, setters.

	public boolean isPermitirStringVazia() {
		return permitirStringVazia;
	}

	public void setPermitirStringVazia(boolean permitirStringVazia) {
		this.permitirStringVazia = permitirStringVazia;
	}
}
