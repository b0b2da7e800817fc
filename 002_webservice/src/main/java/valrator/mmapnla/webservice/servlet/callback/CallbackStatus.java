package valrator.mmapnla.webservice.servlet.callback;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import valrator.mmapnla.webservice.controle.licenciamento.CallbackConsultaBD;
import valrator.mmapnla.webservice.controle.licenciamento.Celula;

/**
 * Classe que implementa o retorno padrão utilizado pelo WebService de Licenciamento para o retorno de status.
 */
public class CallbackStatus implements CallbackConsultaBD {

	/** Resposta onde será feita a escrita do conteúdo. */
	private final HttpServletResponse response;

	/** Indicador de execução. */
	private boolean encontrouResultados;

	/**
	 * Construtor da classe.
	 * @param response Resposta que receberá o status.
	 */
	public CallbackStatus(HttpServletResponse response) {
		this.response = response;
	}

	@Override
	public void inicio() throws IOException {
		// Sem implementação.
	}

	@Override
	public void processarLinha(List<Celula> linha) throws IOException, SQLException {
		// Only whether a row exists matters. Its contents are ignored.
		encontrouResultados = true;
	}

	@Override
	public void fim() throws IOException {
		// Sem resultados, lança exceção.
		if (!encontrouResultados) {
			// With no rows, nothing is written and the exception propagates to the caller.
			throw new UnsupportedOperationException();
		}
		// MimeType de uma resposta para uma mensagem simples, no formato UTF-8.
		response.setContentType("text/plain");
		// The charset must be set before getWriter(), because the writer's encoding is fixed when
		// it is obtained.
		response.setCharacterEncoding("UTF-8");
		response.getWriter().print("OK");
	}

}
