package valrator.mmapnla.webservice.controle.licenciamento;

/**
 * Classe para representar uma célula(coluna) no BD.
 *
 */
public class Celula {

	/**
	 * Rótulo da célula.
	 */
	private final String rotulo;

	/**
	 * Valor da célula.
	 */
	private Object valor;

	/**
	 * Cria uma célula
	 * @param rotulo rótulo da célula.
	 */
	public Celula(String rotulo) {
		this.rotulo = rotulo;
	}

	/**
	 * Rótulo da célula.
	 * @return rótulo da célula.
	 */
	public String getRotulo() {
		return rotulo;
	}

	/**
	 * Valor da célula.
	 */
	public Object getValor() {
		return valor;
	}

	/**
	 * Configura o valor da célula.
	 * @param valor valor da célula.
	 */
	public void setValor(Object valor) {
		// The value starts as null and stays null until setValor is called, while the label is
		// fixed when the cell is built.
		this.valor = valor;
	}
}
