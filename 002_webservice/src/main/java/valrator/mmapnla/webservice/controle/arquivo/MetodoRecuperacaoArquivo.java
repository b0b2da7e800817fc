/*
 * Ways to retrieve a file: every value but DESABILITADO is enabled, and only NOME_ARQUIVO and
 * CAMINHO_COMPLETO are on disk.
 */
package valrator.mmapnla.webservice.controle.arquivo;

public enum MetodoRecuperacaoArquivo {
    DESABILITADO, BD, NOME_ARQUIVO, CAMINHO_COMPLETO;

    public boolean isHabilitado() {
	return this != DESABILITADO;
    }

    public boolean isArquivoEmDisco() {
	return NOME_ARQUIVO == this || CAMINHO_COMPLETO == this;
    }

}
