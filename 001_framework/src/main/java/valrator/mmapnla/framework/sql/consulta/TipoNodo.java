/*
 * Maps a DOM node to an enum constant by comparing the node name, ignoring case, with the codes
 * built by EnumUtil.obterMapaCodigos. The lookup scans every entry and returns null when no code
 * matches.
 */
package valrator.mmapnla.framework.sql.consulta;

import java.util.Map;

import org.w3c.dom.Node;

import valrator.mmapnla.framework.util.EnumUtil;

enum TipoNodo {

	CONSULTA,
	CONVERSAO,
	CONVERSOES,
	CONVERSOR,
	GRUPO_CONSULTA,
	FILTROS,
	FILTRO,
	COLUNA,
	ITENS_POR_PAGINA,
	MARCADOR,
	PADRAO,
	PAGINA,
	PAGINACAO,
	PAGINADOR,
	PARAMETRO,
	PARAMETROS,
	PARAMETROS_OBRIGATORIOS,
	TEMPLATE,
	CLASSE;

	private static final Map<String, TipoNodo> mapa;

	static {
		mapa = EnumUtil.obterMapaCodigos(TipoNodo.class);
	}

	public static TipoNodo obterTipo(Node nodo) {
		for (Map.Entry<String, TipoNodo> entrada : mapa.entrySet()) {
			if (entrada.getKey().equalsIgnoreCase(nodo.getNodeName())) {
				return entrada.getValue();
			}
		}
		return null;
	}
}
