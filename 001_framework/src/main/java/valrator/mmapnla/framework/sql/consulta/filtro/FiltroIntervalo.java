/*
 * Builds a half-open range on one column, at or above the first parameter and below the second,
 * with each bound rendered by its own FiltroPorParametro inside an And. Each FiltroPorParametro
 * returns null and consumes nothing when its value is null. The constructor and every setter
 * rebuild the And, so it always reflects the current column and parameter names.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;

public class FiltroIntervalo extends FiltroAbstrato {

	private String parametro2;
	private And and;

	public FiltroIntervalo(String coluna, String parametro, String parametro2) {
		super(coluna, parametro);
		// parametro2 must be assigned before criarAnd, which reads it for the upper bound.
		this.parametro2 = parametro2;
		criarAnd();
	}

	private void criarAnd() {
		Filtro filtroMaiorQue = new FiltroPorParametro(">=", getColuna(),
				getParametro());
		Filtro filtroMenorQue = new FiltroPorParametro("<", getColuna(),
				getParametro2());
		and = new And(filtroMaiorQue, filtroMenorQue);
	}

	@Override
	public String gerarFiltro(MapaParametros mapa, DialetoConsulta dialeto) {
		return and.gerarFiltro(mapa, dialeto);
	}

	// Getters, setters.

	@Override
	public void setColuna(String coluna) {
		super.setColuna(coluna);
		criarAnd();
	}

	@Override
	public void setParametro(String parametro) {
		super.setParametro(parametro);
		criarAnd();
	}

	public String getParametro2() {
		return parametro2;
	}

	public void setParametro2(String parametro2) {
		this.parametro2 = parametro2;
		criarAnd();
	}
}
