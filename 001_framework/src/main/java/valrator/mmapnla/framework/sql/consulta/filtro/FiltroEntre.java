/*
 * Builds a range condition on one column from two optional parameters, using only the bounds whose
 * values are non-null. Only the parameters that appear in the result are consumed, and with
 * neither value it returns null, adding no condition.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;

public class FiltroEntre extends FiltroAbstrato {

	private String parametro2;

	public FiltroEntre() {
	}

	public FiltroEntre(String coluna, String parametro, String parametro2) {
		super(coluna, parametro);
		this.parametro2 = parametro2;
	}

	@Override
	public String gerarFiltro(MapaParametros mapa, DialetoConsulta dialeto) {
		String resultado = null;
		Object valor1 = mapa.obterParametro(getParametro());
		Object valor2 = mapa.obterParametro(getParametro2());
		String coluna = getColuna();
		String parametro1 = getParametro();
		String parametro2 = getParametro2();
		// Example: column preco with min=1 and max=9 gives preco BETWEEN :min AND :max, and with
		// only max it gives preco <= :max; every branch keeps the bounds inclusive.
		if (valor1 != null && valor2 != null) {
			resultado = String.format("%1$s BETWEEN %2$s AND %3$s", coluna,
					mapa.consumirParametro(parametro1),
					mapa.consumirParametro(parametro2));
		} else if (valor1 != null) {
			resultado = String.format("%1$s >= %2$s", coluna,
					mapa.consumirParametro(parametro1));
		} else if (valor2 != null) {
			resultado = String.format("%1$s <= %2$s", coluna,
					mapa.consumirParametro(parametro2));
		}
		return resultado;
	}

	// Getters, setters.

	public String getParametro2() {
		return parametro2;
	}

	public void setParametro2(String parametro2) {
		this.parametro2 = parametro2;
	}
}
