/*
 * Serves a query whose rows go to a CallbackArquivo, built for each request from the request, the
 * response and the file-retrieval data that ServletConsulta.init read from the servlet context.
 * The base class runs the query and turns its errors into HTTP statuses.
 */
package valrator.mmapnla.webservice.servlet;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import valrator.mmapnla.webservice.controle.licenciamento.CallbackConsultaBD;
import valrator.mmapnla.webservice.servlet.callback.CallbackArquivo;

/**
 * Servlet específico para criação de uma resposta com binário + dados.
 *
 */
public class ServletRespostaArquivo extends ServletConsulta {

    /**
     * UID da classe.
     */
	private static final long serialVersionUID = 1L;

	@Override
	protected CallbackConsultaBD obterCallbackConsulta(HttpServletRequest req, HttpServletResponse resp, Map<String, Object> map)
			throws IOException {
		// The parameter map is not passed on; it has already been handed to the query by
		// tratarRequisicao.
		return new CallbackArquivo(req, resp, getDadosRecuperacaoArquivo());
	}
}
