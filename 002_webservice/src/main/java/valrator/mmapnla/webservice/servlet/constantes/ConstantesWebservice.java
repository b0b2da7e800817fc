/*
 * Shared string keys under which startup objects are stored as servlet context attributes, plus
 * one name for file data.
 */
package valrator.mmapnla.webservice.servlet.constantes;

public interface ConstantesWebservice {
    
    String PARAMETRO_ATRIBUTO_DADOS_ARQUIVO = "dadosArquivo";
    
    String ATRIBUTO_MAPA_CONSTRUTORES_CONSULTA = "mapaConstrutoresConsulta";
    
    String ATRIBUTO_CONTROLE_CONSULTA = "controleConsulta";
    
    String ATRIBUTO_DADOS_ARQUIVO_LICENCIAMENTO = "dadosArquivoLicenciamento";
    
    String ATRIBUTO_DADOS_ARQUIVO_AUDIENCIA = "dadosArquivoAudiencia";
}
