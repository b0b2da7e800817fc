package valrator.mmapnla.webservice.servlet.callback;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.ServletResponse;

import valrator.mmapnla.webservice.controle.licenciamento.Celula;

/**
 * Classe que implementa o retorno padrão utilizado pelo WebService de Licenciamento para o retorno de listas de dados em JSON.
 */
public class CallbackListaJSON extends CallbackJSONAbstrato {

	/** Separador de elementos. */
	protected final byte[] SEPARADOR_ELEMENTOS = extrairComoUTF8(",");

	/** Separador a ser escrito antes da próxima linha. */
	protected byte[] separador = new byte[0];

	/**
	 * Construtor.
	 * @param response Resposta que receberá o JSON.
	 */
	public CallbackListaJSON(ServletResponse response) {
		super(response);
	}

	@Override
	public void inicio() throws IOException {
		super.inicio();
		// The array is opened after super.inicio() has set the headers and obtained the stream.
		os.write(extrairComoUTF8("["));
	}

	@Override
	public void processarLinha(List<Celula> linha) throws IOException, SQLException {
		// Escreve o separador caso exista.
		os.write(separador);
		// Atualiza o separador para que todas as demais linhas sejam afixadas do separador de elementos.
		separador = SEPARADOR_ELEMENTOS;
		// The separator goes before each row except the first. Three rows give "[{…},{…},{…}]"
		// with two commas, and no rows give "[]".
		super.processarLinha(linha);
	}

	@Override
	public void fim() throws IOException {
		// This closes the array whether or not any rows were written.
		os.write(extrairComoUTF8("]"));
	}

}
