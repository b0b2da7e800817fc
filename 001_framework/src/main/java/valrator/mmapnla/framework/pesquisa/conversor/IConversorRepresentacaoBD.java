package valrator.mmapnla.framework.pesquisa.conversor;

/**
 * Converte o valor de um parâmetro para a sua representação no banco de dados.
 */
public interface IConversorRepresentacaoBD {
    Object converterParaRepresentacaoBD(Object valor);
}
