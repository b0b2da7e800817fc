/*
 * Holds a private copy of the query parameter values plus the set of names that filters have
 * consumed, meaning referenced as :name placeholders in the generated SQL. Filters read values
 * with obterParametro and mark their use through the consumir methods, and ConstrutorConsulta
 * later binds only the consumed names. Generated names come from a per-instance counter, and the
 * consumed set is returned live.
 */
package valrator.mmapnla.framework.sql.consulta;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import valrator.mmapnla.framework.pesquisa.conversor.IConversorRepresentacaoBD;

public class MapaParametros {

	private Map<String, Object> parametros = new HashMap<>();
	private Set<String> parametrosConsumidos = new HashSet<>();
	/**
	 * Next suffix for generated names; it only grows, so each generated name is used once per
	 * instance.
	 */
	private int parametrosGerados;

	/**
	 * Entries are copied, so later conversions and additions never reach the caller's map.
	 */
	public MapaParametros(Map<String, Object> parametros) {
		if (parametros != null) {
			this.parametros.putAll(parametros);
		}
	}

	public void aplicarConversores(
			Map<String, IConversorRepresentacaoBD> conversores) {
		if (conversores != null) {
			for (Map.Entry<String, IConversorRepresentacaoBD> entrada : conversores
					.entrySet()) {
				String propriedade = entrada.getKey();
				// Only keys that are present get converted; a key mapped to null still hands null
				// to the converter.
				if (parametros.containsKey(propriedade)) {
					Object valorCorrente = parametros.get(propriedade);
					parametros.put(
							propriedade,
							entrada.getValue().converterParaRepresentacaoBD(
									valorCorrente));
				}
			}
		}
	}

	public Object obterParametro(String parametro) {
		return parametros.get(parametro);
	}

	/**
	 * Returns the named placeholder, e.g. inicio gives :inicio; consuming a name twice changes
	 * nothing because the set ignores duplicates.
	 */
	public String consumirParametro(String parametro) {
		parametrosConsumidos.add(parametro);
		return ":" + parametro;
	}

	public String adicionarEConsumirParametro(String parametro, Object valor) {
		parametros.put(parametro, valor);
		return consumirParametro(parametro);
	}

	/**
	 * Example: prefix id on a fresh map gives id_GERADO0, then id_GERADO1; a name already in the
	 * map is skipped and the counter moves past it.
	 */
	public String adicionarEConsumirNovoParametro(String prefixo, Object valor) {
		String parametro;
		String prefixoGerado = prefixo + "_GERADO";
		do {
			parametro = prefixoGerado + parametrosGerados++;
		} while (parametros.containsKey(parametro));
		return adicionarEConsumirParametro(parametro, valor);
	}

	public Object adicionarParametro(String parametro, Object valor) {
		return parametros.put(parametro, valor);
	}

	public boolean temParametro(String parametro) {
		return parametros.containsKey(parametro);
	}

	public Set<String> getParametrosConsumidos() {
		return parametrosConsumidos;
	}

	/**
	 * The copy has the same values but starts with no consumed names and the counter at zero;
	 * generated names still avoid every copied key.
	 */
	public MapaParametros criarMapaComMesmosParametros() {
		return new MapaParametros(new HashMap<>(parametros));
	}
}
