package valrator.mmapnla.webservice.servlet.callback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.ServletResponse;

import valrator.mmapnla.webservice.arquivo.DadosRecuperacaoArquivo;
import valrator.mmapnla.webservice.controle.arquivo.MetodoRecuperacaoArquivo;
import valrator.mmapnla.webservice.controle.licenciamento.Celula;

/**
 * Classe que implementa o retorno padrão utilizado pelo WebService de Licenciamento para o retorno das informações armazenadas sobre o arquivo.
 */
public class CallbackDadosArquivo extends CallbackListaJSON {

	/** Informações do arquivo. */
	private final DadosRecuperacaoArquivo dadosRecuperacaoArquivo;

	/** Indica se deve incluir a data de alteração do arquivo atual. */
	private boolean incluirDataAlteracaoArquivo;

	/** Método de recuperação do arquivo. */
	private MetodoRecuperacaoArquivo metodo;

	/** Coluna que possuí o nome do arquivo. */
	private String colunaNome;

	/**
	 * Construtor da classe.
	 * @param response Resposta que receberá o conteúdo.
	 * @param dadosRecuperacaoArquivo Informações do arquivo.
	 */
	public CallbackDadosArquivo(ServletResponse response, DadosRecuperacaoArquivo dadosRecuperacaoArquivo) {
		super(response);
		this.dadosRecuperacaoArquivo = dadosRecuperacaoArquivo;
		if (dadosRecuperacaoArquivo != null) {
			metodo = dadosRecuperacaoArquivo.getMetodo();
			colunaNome = dadosRecuperacaoArquivo.getColunaNome();
			// Only enabled disk-based methods get DATAALTERACAO. For BD content there is no file
			// to look up.
			incluirDataAlteracaoArquivo = metodo != null && metodo.isHabilitado() && metodo.isArquivoEmDisco();
		}
	}

	@Override
	protected void preencherMapaResposta(List<Celula> linha) throws IOException {
		// The query columns go in first, so the extra keys below overwrite any column with the
		// same upper-cased label.
		super.preencherMapaResposta(linha);
		if (incluirDataAlteracaoArquivo) {
			Celula celulaNome = obterCelula(linha, colunaNome);
			String nome = celulaNome != null ? (String) celulaNome.getValor() : null;
			String nomeArquivoSemCaminho = dadosRecuperacaoArquivo.removerCaminhoNomeSeNecessario(nome);
			File arquivo = dadosRecuperacaoArquivo.obterReferenciaArquivo(metodo, nome);
			// The value is the raw epoch-millisecond Long, because processarValor only formats
			// Date types. It is null when the file is absent.
			preencherDadosExtrasMapa("DATAALTERACAO", arquivo != null && arquivo.exists() ? arquivo.lastModified() : null);
			// Caso exista uma coluna de nome de arquivo, insere o mesmo, substituindo o valor retornado pela consulta.
			if (colunaNome != null) {
				// The key is upper-cased, so it replaces the raw value that
				// super.preencherMapaResposta stored for this column.
				preencherDadosExtrasMapa(colunaNome, nomeArquivoSemCaminho);
			}
		}
	}
}
