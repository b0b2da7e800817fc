/*
 * Parses an XML stream with DOM and turns every query element into a ConstrutorConsulta, returned
 * in document order. Group elements are descended recursively, and each query's children are
 * dispatched by their TipoNodo code. Template and marker become trimmed text, and filters are
 * combined under one And. Required parameters, converters and pagination settings are also read.
 * All methods are static and hold no state between calls, and only element children are visited,
 * so whitespace text and comments between tags are ignored.
 */
package valrator.mmapnla.framework.sql.consulta;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import valrator.mmapnla.framework.pesquisa.conversor.IConversorRepresentacaoBD;
import valrator.mmapnla.framework.sql.consulta.filtro.And;
import valrator.mmapnla.framework.sql.consulta.filtro.Filtro;
import valrator.mmapnla.framework.sql.consulta.filtro.FiltroAbstrato;
import valrator.mmapnla.framework.sql.consulta.filtro.FiltroIgualdade;
import valrator.mmapnla.framework.sql.consulta.filtro.FiltroNaoSuportado;
import valrator.mmapnla.framework.sql.consulta.filtro.FiltroPorPadrao;
import valrator.mmapnla.framework.util.ObjetoUtil;

/**
 * Lê o arquivo XML de consultas e gera um construtor para cada consulta
 * declarada. Os elementos são identificados pelos códigos de
 * {@link TipoNodo}.
 */
public class AnalisadorArquivoConsultas {

	public static List<ConstrutorConsulta> gerarConsultas(InputStream entrada)
			throws ParserConfigurationException, SAXException, IOException {
		Element raiz = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().parse(entrada).getDocumentElement();
		List<ConstrutorConsulta> consultas = new ArrayList<>();
		lerConsultas(raiz, consultas);
		return consultas;
	}

	private static void lerConsultas(Node pai,
			List<ConstrutorConsulta> consultas) {
		// Groups may nest to any depth, and elements of any other type at this level are skipped
		// without error.
		for (Node nodo : obterFilhos(pai)) {
			TipoNodo tipo = TipoNodo.obterTipo(nodo);
			if (tipo == TipoNodo.CONSULTA) {
				consultas.add(lerConsulta((Element) nodo));
			} else if (tipo == TipoNodo.GRUPO_CONSULTA) {
				lerConsultas(nodo, consultas);
			}
		}
	}

	private static ConstrutorConsulta lerConsulta(Element elemento) {
		ConstrutorConsulta construtor = new ConstrutorConsulta();
		construtor.setId(elemento.getAttribute("id"));
		for (Node nodo : obterFilhos(elemento)) {
			TipoNodo tipo = TipoNodo.obterTipo(nodo);
			if (tipo == TipoNodo.TEMPLATE) {
				construtor.setTemplate(obterTexto(nodo));
			} else if (tipo == TipoNodo.MARCADOR) {
				construtor.setMarcadorWhere(obterTexto(nodo));
			} else if (tipo == TipoNodo.FILTROS) {
				List<Filtro> filtros = new ArrayList<>();
				for (Node filtro : obterFilhos(nodo, TipoNodo.FILTRO)) {
					filtros.add(lerFiltro(filtro));
				}
				// A FILTROS element with no FILTRO children still yields an And over an empty
				// array, and each further FILTROS element calls setFiltro again.
				construtor.setFiltro(new And(filtros.toArray(new Filtro[0])));
			} else if (tipo == TipoNodo.PARAMETROS_OBRIGATORIOS) {
				construtor.setParametrosObrigatorios(lerParametros(nodo));
			} else if (tipo == TipoNodo.CONVERSOES) {
				construtor.setConversores(lerConversores(nodo));
			} else if (tipo == TipoNodo.PAGINACAO) {
				// The query is marked paginated even when no PARAMETROS child exists, and
				// duplicate parameter names collapse in the HashSet below.
				construtor.setPaginada(true);
				for (Node parametros : obterFilhos(nodo, TipoNodo.PARAMETROS)) {
					construtor.setParametrosPaginacao(new HashSet<>(
							lerParametros(parametros)));
				}
			}
		}
		return construtor;
	}

	private static Filtro lerFiltro(Node nodo) {
		Map<TipoNodo, String> valores = lerValores(nodo);
		String coluna = valores.get(TipoNodo.COLUNA);
		String parametro = valores.get(TipoNodo.PARAMETRO);
		String classe = valores.get(TipoNodo.CLASSE);
		String padrao = valores.get(TipoNodo.PADRAO);
		// Precedence is class, then pattern, then column. For example, a filter giving both padrao
		// and coluna becomes a FiltroPorPadrao and the column is ignored, while one giving none of
		// the three becomes a FiltroNaoSuportado. A named class that is not a FiltroAbstrato fails
		// the cast with ClassCastException.
		if (classe != null) {
			FiltroAbstrato filtro = (FiltroAbstrato) instanciar(classe);
			filtro.setColuna(coluna);
			filtro.setParametro(parametro);
			return filtro;
		} else if (padrao != null) {
			return new FiltroPorPadrao(padrao, parametro);
		} else if (coluna != null) {
			return new FiltroIgualdade(coluna, parametro);
		}
		return new FiltroNaoSuportado(parametro);
	}

	private static Map<String, IConversorRepresentacaoBD> lerConversores(
			Node nodo) {
		Map<String, IConversorRepresentacaoBD> conversores = new HashMap<>();
		for (Node conversao : obterFilhos(nodo, TipoNodo.CONVERSAO)) {
			Map<TipoNodo, String> valores = lerValores(conversao);
			// Keys are parameter names, and a later conversion for the same parameter overwrites
			// the earlier one in the HashMap.
			conversores.put(valores.get(TipoNodo.PARAMETRO),
					(IConversorRepresentacaoBD) instanciar(valores
							.get(TipoNodo.CONVERSOR)));
		}
		return conversores;
	}

	private static List<String> lerParametros(Node nodo) {
		List<String> parametros = new ArrayList<>();
		for (Node parametro : obterFilhos(nodo, TipoNodo.PARAMETRO)) {
			parametros.add(obterTexto(parametro));
		}
		return parametros;
	}

	/**
	 * When a child type repeats, the text of the last occurrence wins, and children with no
	 * TipoNodo are dropped.
	 */
	private static Map<TipoNodo, String> lerValores(Node nodo) {
		Map<TipoNodo, String> valores = new EnumMap<>(TipoNodo.class);
		for (Node filho : obterFilhos(nodo)) {
			TipoNodo tipo = TipoNodo.obterTipo(filho);
			if (tipo != null) {
				valores.put(tipo, obterTexto(filho));
			}
		}
		return valores;
	}

	private static Object instanciar(String classe) {
		try {
			// The class needs an accessible no-argument constructor, and any lookup or
			// instantiation failure is passed to ObjetoUtil.encapsularSeNecessario, whose result
			// is thrown.
			return Class.forName(classe).newInstance();
		} catch (Exception e) {
			throw ObjetoUtil.encapsularSeNecessario(e);
		}
	}

	private static String obterTexto(Node nodo) {
		// getTextContent joins the text of all descendants, so nested markup is flattened before
		// surrounding whitespace is trimmed.
		return nodo.getTextContent().trim();
	}

	private static List<Node> obterFilhos(Node pai, TipoNodo tipo) {
		List<Node> resultado = new ArrayList<>();
		for (Node nodo : obterFilhos(pai)) {
			if (TipoNodo.obterTipo(nodo) == tipo) {
				resultado.add(nodo);
			}
		}
		return resultado;
	}

	private static List<Node> obterFilhos(Node pai) {
		List<Node> resultado = new ArrayList<>();
		NodeList nodos = pai.getChildNodes();
		// The filter on ELEMENT_NODE keeps text, comment and other non-element nodes out of every
		// TipoNodo lookup.
		for (int i = 0; i < nodos.getLength(); i++) {
			if (nodos.item(i).getNodeType() == Node.ELEMENT_NODE) {
				resultado.add(nodos.item(i));
			}
		}
		return resultado;
	}
}
