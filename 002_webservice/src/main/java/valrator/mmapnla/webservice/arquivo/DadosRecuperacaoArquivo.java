/*
 * Holds serializable settings for locating a file (a MetodoRecuperacaoArquivo, a directory and
 * several names) and turns a given name into a File. Only the two on-disk methods are handled.
 * With NOME_ARQUIVO the name is joined to the configured directory. With CAMINHO_COMPLETO the name
 * is used as the path itself. A blank name yields null instead of a File.
 */
package valrator.mmapnla.webservice.arquivo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import valrator.mmapnla.framework.util.StringUtil;
import valrator.mmapnla.framework.util.validacao.Validar;
import valrator.mmapnla.webservice.controle.arquivo.MetodoRecuperacaoArquivo;

public class DadosRecuperacaoArquivo implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(DadosRecuperacaoArquivo.class);

	private MetodoRecuperacaoArquivo metodo;

	private String colunaNome;
	private String colunaConteudo;
	private String diretorio;
	private String nomeArquivo;

	public File obterReferenciaArquivo(MetodoRecuperacaoArquivo metodo, String nome) throws IOException {
		// Uses the metodo argument, not the field, and checks it against the two on-disk constants
		// before any path is built.
		Validar.estaContidoEm(metodo, MetodoRecuperacaoArquivo.CAMINHO_COMPLETO, MetodoRecuperacaoArquivo.NOME_ARQUIVO);

		File resultado = null;

		if (validarNome(nome)) {
			String caminho = nome;
			if (metodo == MetodoRecuperacaoArquivo.NOME_ARQUIVO) {
				caminho = StringUtil.concatenarCaminho(this.diretorio, nome);
			}

			resultado = new File(caminho);
		}

		return (resultado);
	}

	public String removerCaminhoNomeSeNecessario(String nome) {
		if (nome == null) {
			return (null);
		}

		String resultado = nome;

		// The last occurrence of the separator reported by StringUtil.obterSeparador decides the
		// cut. If that separator were "/", "dir/sub/x.pdf" would become "x.pdf", while a name
		// without it comes back unchanged.
		int indice = resultado.lastIndexOf(StringUtil.obterSeparador(nome));
		if (indice >= 0) {
			resultado = resultado.substring(indice + 1);
		}

		logger.debug("Nome do arquivo convertido de <{}> para <{}>", nome, resultado);

		return (resultado);
	}

	private boolean validarNome(String nome) throws FileNotFoundException {
		// When StringUtil.vazio reports the name empty, a warning is logged and false makes
		// obterReferenciaArquivo return null.
		boolean resultado = !StringUtil.vazio(nome);

		if (!resultado) {
			logger.warn("Coluna com o nome do arquivo retornou vazio.");
		}

		return (resultado);
	}

	public MetodoRecuperacaoArquivo getMetodo() {
		return metodo;
	}

	public void setMetodo(MetodoRecuperacaoArquivo metodo) {
		this.metodo = metodo;
	}

	public String getColunaNome() {
		return colunaNome;
	}

	public void setColunaNome(String colunaNome) {
		this.colunaNome = colunaNome;
	}

	public String getColunaConteudo() {
		return colunaConteudo;
	}

	public void setColunaConteudo(String colunaConteudo) {
		this.colunaConteudo = colunaConteudo;
	}

	public String getDiretorio() {
		return diretorio;
	}

	public void setDiretorio(String diretorio) {
		this.diretorio = diretorio;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

}
