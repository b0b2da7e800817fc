/*
 * Unchecked exception that construirConsulta throws when a mandatory or paging parameter was left
 * unconsumed.
 */
package valrator.mmapnla.framework.sql.consulta.excecao;

public class ExcecaoParametroObrigatorioNaoInformado extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ExcecaoParametroObrigatorioNaoInformado() {
		super("Parâmetro obrigatório não informado");
	}

}
