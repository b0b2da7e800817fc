package valrator.mmapnla.webservice.servlet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import valrator.mmapnla.framework.sql.consulta.ConstrutorConsulta;
import valrator.mmapnla.framework.sql.consulta.excecao.ExcecaoParametroObrigatorioNaoInformado;
import valrator.mmapnla.webservice.arquivo.DadosRecuperacaoArquivo;
import valrator.mmapnla.webservice.controle.consulta.ControleConsulta;
import valrator.mmapnla.webservice.controle.consulta.MapaConstrutoresConsulta;
import valrator.mmapnla.webservice.controle.licenciamento.CallbackConsultaBD;
import valrator.mmapnla.webservice.servlet.callback.excecao.ExcecaoConfiguracao;
import valrator.mmapnla.webservice.servlet.constantes.ConstantesWebservice;

/**
 * Classe que representa um servlet que altera o fluxo de execução baseado no <code>CallbackConsultaBD</code>
 * a ser configurado.
 *
 */
public abstract class ServletConsulta extends HttpServlet {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * UID do servlet.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor para servir os dados do tipo lista ordenada ao recuperar os dados do BD.
	 */
	private ConstrutorConsulta construtor;

	/**
	 * Objeto de controle para gerenciar as requisições.
	 */
	private ControleConsulta controle;

	/**
	 * Dados da recuperação do arquivo. Caso tenha configurado.
	 */
	private DadosRecuperacaoArquivo dadosRecuperacaoArquivo;

	@Override
	public void init() throws ServletException {
		// The map must already be a context attribute when init runs. If it is absent, looking up
		// the query by servlet name throws a NullPointerException.
		MapaConstrutoresConsulta mapa = (MapaConstrutoresConsulta) getServletContext().getAttribute(ConstantesWebservice.ATRIBUTO_MAPA_CONSTRUTORES_CONSULTA);
		String consultaStr = getServletConfig().getServletName();
		// This optional init parameter names another context attribute. Without it,
		// dadosRecuperacaoArquivo stays null and is handed to subclasses as is.
		String idDadosArquivo = getServletConfig().getInitParameter(ConstantesWebservice.PARAMETRO_ATRIBUTO_DADOS_ARQUIVO);
		if (idDadosArquivo != null) {
		    dadosRecuperacaoArquivo = (DadosRecuperacaoArquivo) getServletContext().getAttribute(idDadosArquivo);
		}

		/**
		 * O nome da consulta é pego através do nome do servlet.
		 */
		this.construtor = mapa.obterConsulta(consultaStr);
		// If this attribute is missing, controle is null and every request is answered with 501.
		this.controle = (ControleConsulta) getServletContext().getAttribute(ConstantesWebservice.ATRIBUTO_CONTROLE_CONSULTA);
	}

	@Override
	public void destroy() {
		this.construtor = null;
		this.controle = null;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		tratarRequisicao(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		tratarRequisicao(req, resp);
	}

	@Override
	protected void doOptions(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Preflight requests get the same wildcard origin header as GET and POST before the
		// default Allow handling.
		resp.setHeader("Access-Control-Allow-Origin", "*");
		super.doOptions(req, resp);
	}

	/**
	 * Método para tratar a requisição.
	 * @param req requisição a ser tratada.
	 * @param resp resposta.
	 * @throws ServletException erro do servlet.
	 * @throws IOException erro ao escrever a resposta.
	 */
	protected void tratarRequisicao(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// A null constructor or controller (no query for this servlet name, a missing attribute,
		// or after destroy) answers 501.
		if ((construtor != null) && (controle != null)) {
			try {
				resp.setHeader("Access-Control-Allow-Origin", "*");
				Map<String, Object> parametros = obterParametros(req);
				controle.consultar(construtor, parametros, obterCallbackConsulta(req, resp, parametros));
			}
			catch (FileNotFoundException e) {
				String msg = e.getMessage();
				msg = msg == null ? "Arquivo não encontrado" : msg;
				// The header is set before sendError because headers added after the response is
				// committed are ignored.
				setarCabecalhoMsgErro(resp, msg);
				logger.info(msg, e);
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, msg);
			}
			catch (ExcecaoParametroObrigatorioNaoInformado e) {
				setarCabecalhoMsgErro(resp, e.getMessage());
				logger.info("Parâmetro obrigatório não informado", e);
				// A missing required parameter answers 403 with no body message. The message
				// travels only in the header.
				resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			}
			catch (ExcecaoConfiguracao e) {
				setarCabecalhoMsgErro(resp, e.getMessage());
				logger.warn("Existe um erro de configuração", e);
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			}

		}
		else {
			resp.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED, "Método não suportado");
		}
	}


	/**
	 * Coloca o valor informado como sendo a mensagem de erro.
	 * @param resp resposta.
	 * @param valor valor a ser considerado.
	 */
	private void setarCabecalhoMsgErro(HttpServletResponse resp, String valor) {
		if ((valor != null) && (valor.length() > 0)) {
			// Line breaks cannot appear inside a header value, so each '\n' becomes a space. Null
			// or empty messages add no header.
			resp.setHeader("X-PNLA-Mensagem-Erro", valor.replace('\n', ' '));
		}
	}

	/**
	 * Método para recuperar a configuração dos parâmetros.
	 * @param req requisição.
	 * @return a configuração dos parâmetros.
	 */
	protected Map<String, Object> obterParametros(HttpServletRequest req) {
		Map<String, String[]> mapa = req.getParameterMap();
		// LinkedHashMap keeps the order in which the request map lists its parameters.
		Map<String, Object> mapaConvertido = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, String[]> entrada : mapa.entrySet()) {
			String chave = entrada.getKey();
			String[] valores = entrada.getValue();
			// Valores do parâmetro: um único valor ou uma lista
			if ((valores != null) && (valores.length > 0)) {
				if (valores.length == 1) {
					mapaConvertido.put(chave, valores[0]);
				}
				else {
					// The values are copied into a new ArrayList, so the map does not hold the
					// array from the request.
					List<String> listaValores = new ArrayList<String>(valores.length);
					listaValores.addAll(Arrays.asList(valores));
					mapaConvertido.put(chave, listaValores);
				}
			}

		}
		return mapaConvertido;
	}

	/**
	 * Recupera a referência ao callback que será consultado.
	 * @param req requisição.
	 * @param resp resposta.
	 * @param map mapa de parâmetros
	 * @return retorna o callback.
	 * @throws IOException gerenciado pela classe que invoca.
	 */
	protected abstract CallbackConsultaBD obterCallbackConsulta(HttpServletRequest req, HttpServletResponse resp, Map<String, Object> map) throws IOException;

	protected DadosRecuperacaoArquivo getDadosRecuperacaoArquivo() {
	    return dadosRecuperacaoArquivo;
	}
}
