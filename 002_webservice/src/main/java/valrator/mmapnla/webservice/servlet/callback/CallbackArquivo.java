package valrator.mmapnla.webservice.servlet.callback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import valrator.mmapnla.framework.util.StringUtil;
import valrator.mmapnla.webservice.arquivo.DadosRecuperacaoArquivo;
import valrator.mmapnla.webservice.controle.arquivo.MetodoRecuperacaoArquivo;
import valrator.mmapnla.webservice.controle.licenciamento.Celula;
import valrator.mmapnla.webservice.servlet.callback.excecao.ExcecaoConfiguracao;

/**
 * Classe que implementa o retorno padrão utilizado pelo WebService de Licenciamento para o retorno de arquivos.

 */
public class CallbackArquivo extends CallbackConsultaBDAbstrato {

	/** Indica se o driver suporta a recuperação do tamanho do BLOB de maneira simples. */
	private static volatile boolean lengthSuportado = true;

	/** Caractere BOM do tipo UTF-8. */
	private static final String BOM_UTF8 = "\uFEFF";

	/** Log de debug da classe. */
	private final Logger logger = LoggerFactory.getLogger(getClass());

	/** Requisição do WebService. */
	private final HttpServletRequest request;

	/** Resposta do WebService. */
	private final HttpServletResponse response;

	/** Definições do arquivo solicitado. */
	private final DadosRecuperacaoArquivo dadosRecuperacaoArquivo;

	/** Indica se o arquivo já foi enviado. */
	private boolean enviado;

	/**
	 * Construtor da classe.
	 * @param request Requisição que teve seu conteúdo gerado.
	 * @param response Resposta onde o conteúdo deverá ser enviado.
	 * @param dadosRecuperacaoArquivo Definições do arquivo solicitado.
	 */
	public CallbackArquivo(HttpServletRequest request, HttpServletResponse response, DadosRecuperacaoArquivo dadosRecuperacaoArquivo) {
		this.request = request;
		this.response = response;
		this.dadosRecuperacaoArquivo = dadosRecuperacaoArquivo;
	}

	@Override
	public void inicio() throws IOException {
		// Início do processamento do arquivo. Sem implementação.
	}

	@Override
	public void processarLinha(List<Celula> linha) throws IOException, SQLException {
		// Only the first row is written. The response already holds a complete file, so any later
		// row is logged and dropped.
		if (!enviado) {
			// O método de recuperação do arquivo deve existir e estar habilitado.
			MetodoRecuperacaoArquivo metodo = dadosRecuperacaoArquivo != null ? dadosRecuperacaoArquivo.getMetodo() : null;
			// When the method is missing or disabled, nothing is written and enviado stays false,
			// so fim() throws FileNotFoundException.
			if (metodo != null && metodo.isHabilitado()) {
				// Captura o nome do arquivo e monta a referência.
				Celula celulaNome = obterCelula(linha, dadosRecuperacaoArquivo.getColunaNome());
				// The cast requires the name column to hold a String. Any other type throws
				// ClassCastException.
				String nome = celulaNome != null ? (String) celulaNome.getValor() : null;
				// The path-stripped name goes into the download headers, while the full name is
				// used to find the file on disk.
				String nomeArquivoSemCaminho = dadosRecuperacaoArquivo.removerCaminhoNomeSeNecessario(nome);
				// Recupera o arquivo de acordo com o método (arquivo ou BD).
				if (metodo.isArquivoEmDisco()) {
					File arquivo = dadosRecuperacaoArquivo.obterReferenciaArquivo(metodo, nome);
					validarArquivo(arquivo, nome);
					logger.info("Baixando arquivo {}", arquivo.getPath());
					// File.lastModified() returns 0 when the time is unknown, and escreverResposta
					// skips the Last-Modified header for 0.
					Long lastModified = arquivo.lastModified();
					// The stream is closed in finally, so the file handle is released even if
					// writing the response fails.
					InputStream entrada = new FileInputStream(arquivo);
					try {
						escreverResposta(entrada, nomeArquivoSemCaminho, arquivo.length(), lastModified);
					} finally {
						entrada.close();
					}
				} else if (metodo == MetodoRecuperacaoArquivo.BD) {
					// Prepara o nome do arquivo
					if (nomeArquivoSemCaminho == null) {
						// For database content, the configured file name is used when the row gave
						// no usable name.
						nomeArquivoSemCaminho = dadosRecuperacaoArquivo.getNomeArquivo();
					}
					// Recupera a coluna do conteúdo.
					String colunaConteudo = dadosRecuperacaoArquivo.getColunaConteudo();
					if (colunaConteudo == null) {
						throw new ExcecaoConfiguracao("Coluna de conteúdo não definida.");
					}
					// Recupera o conteúdo do arquivo (coluna configurada)
					Celula celulaConteudo = obterCelula(linha, colunaConteudo);
					if (celulaConteudo == null) {
						throw new ExcecaoConfiguracao("Coluna de conteúdo não retornada.");
					}
					// Extrai o conteúdo e valida. Um BLOB é acompanhado de seus dados, caso contrário, é um texto qualquer que precisa ser serializado como UTF-8.
					Object objeto = celulaConteudo.getValor();
					// A null column value is reported as a missing file, and enviado stays false.
					if (objeto == null) {
						throw new FileNotFoundException("Não existem dados no banco para o arquivo indicado.");
					} else if (objeto instanceof Blob) {
						Blob blob = (Blob) objeto;
						tratarBlob(blob, nomeArquivoSemCaminho);
					} else {
						// The BOM lets clients detect UTF-8. The length is counted in encoded
						// bytes, not characters: "ação" gives 3 BOM bytes plus 6 text bytes, so 9.
						byte[] bytes = (BOM_UTF8 + objeto.toString()).getBytes("UTF-8");
						String nomeArquivoTexto = StringUtil.obterPadraoSeVazio(nomeArquivoSemCaminho, "arquivo.txt");
						escreverResposta(new ByteArrayInputStream(bytes), nomeArquivoTexto, (long) bytes.length, null);
					}
				}
			}
		} else {
			logger.warn("Recuperou dados de mais de um arquivo. Ignorando excedentes.");
		}
	}

	/**
	 * Método responsável por escrever o conteúdo do BLOB como saída.
	 * @param blob BLOB com o conteúdo do arquivo.
	 * @param nomeArquivoSemCaminho Nome do arquivo atual, indicado pela coluna opcional NOME ou padrão da configuração.
	 * @throws IOException Caso ocorra algum erro de IO.
	 * @throws SQLException Caso ocorra algum erro SQL.
	 */
	private void tratarBlob(Blob blob, String nomeArquivoSemCaminho) throws IOException, SQLException {
		// Null means the response is sent without a Content-Length header.
		Long tamanho = null;
		// Recupera o tamanho do BLOB, de acordo com o driver SQL.
		if (lengthSuportado) {
			try {
				tamanho = blob.length();
			} catch (SQLException e) {
				logger.info("Driver não suporta tamanho de blob", e);
				// The flag is static, so after the first failure no later callback in this JVM
				// asks any BLOB for its length.
				lengthSuportado = false;
			}
		}
		// Escreve a resposta.
		InputStream entrada = blob.getBinaryStream();
		// The stream is closed and the BLOB released even when writing fails.
		try {
			escreverResposta(entrada, nomeArquivoSemCaminho, tamanho, null);
		} finally {
			entrada.close();
			// Libera o BLOB se driver suportar.
			freeBlob(blob);
		}
	}

	/**
	 * Método responsável por validar a existência do arquivo.
	 * @param arquivo Arquivo a ser verificado.
	 * @param nome Nome do arquivo, usado nas mensagens de erro.
	 * @throws FileNotFoundException Caso ocorra algum erro.
	 */
	private void validarArquivo(File arquivo, String nome) throws FileNotFoundException {
		// Only null is checked here. A reference to a file that does not exist fails later, when
		// FileInputStream throws FileNotFoundException.
		if (arquivo == null) {
			String mensagem = "Arquivo não pode ser recuperado: " + nome;
			logger.info(mensagem);
			throw new FileNotFoundException(mensagem);
		}
	}

	/**
	 * Método responsável por escrever o conteúdo do arquivo como saída. Calcula e extrai alguns dados como MimeType e nome do arquivo.
	 * @param st Inputstream com os dados do arquivo.
	 * @param nome Nome do arquivo.
	 * @param tamanho Tamanho do arquivo.
	 * @param dataModificacao Última data de alteração do arquivo.
	 * @throws IOException Caso ocorra algum erro de entrada/saída.
	 */
	private void escreverResposta(InputStream st, String nome, Long tamanho, Long dataModificacao) throws IOException {
		logger.info("Retornando arquivo <{}> com tamanho de {} bytes", nome, tamanho);
		// The log shows the name as received, which may be null. The headers get "arquivo" when it
		// is empty.
		nome = StringUtil.obterPadraoSeVazio(nome, "arquivo");
		// The name is placed in both headers exactly as given.
		String contentType = "application/octet-stream; name=" + nome;
		String contentDisposition = "attachment; filename=" + nome;
		escreverResposta(st, contentType, contentDisposition, tamanho, dataModificacao);
	}

	/**
	 * Método responsável por escrever o conteúdo do arquivo como saída.
	 * @param st Inputstream com os dados do arquivo.
	 * @param contentType Tipo de conteúdo.
	 * @param contentDisposition Indicação de como o arquivo deve ser manipulado.
	 * @param tamanho Tamanho do arquivo.
	 * @param dataModificacao Última data de alteração do arquivo.
	 * @throws IOException Caso ocorra algum erro de entrada/saída.
	 */
	private void escreverResposta(InputStream st, String contentType, String contentDisposition, Long tamanho, Long dataModificacao) throws IOException {
		// Preenche o MimeType e o cabeçalho de download
		response.setContentType(contentType);
		// Headers must be set before the output stream is written, because once the response is
		// committed they are ignored.
		response.setHeader("Content-Disposition", contentDisposition);
		// Adiciona o tamanho, se conhecido.
		if (tamanho != null) {
			// The long variant accepts sizes above Integer.MAX_VALUE.
			response.setContentLengthLong(tamanho);
		}
		// Adiciona a data de modificação, se existir.
		if ((dataModificacao != null) && (dataModificacao != 0)) {
			response.setDateHeader("Last-Modified", dataModificacao);
		}
		// Caso não seja HEAD, envia o arquivo (de acordo com leitura do cabeçalho).
		if (!"HEAD".equalsIgnoreCase(request.getMethod())) {
			OutputStream out = response.getOutputStream();
			final int TAMANHO_BUFFER = 4096;
			byte[] dataBytes = new byte[TAMANHO_BUFFER];
			int nread;
			// Copies in 4096-byte chunks until end of stream. Closing the input is left to the
			// caller.
			while ((nread = st.read(dataBytes)) != -1) {
				out.write(dataBytes, 0, nread);
			}
		}
		// This is set for HEAD too, so fim() does not fail and extra rows are ignored.
		enviado = true;
	}

	@Override
	public void fim() throws IOException {
		// Reached when the query returned no rows, or when no row produced a file.
		if (!enviado) {
			throw new FileNotFoundException("Pesquisa por arquivo não retornou resultado");
		}
	}

}
