/*
 * Builds a case-insensitive LIKE by applying LOWER to both the column and the parameter side. The
 * value is reformatted by StringUtil.formatarStringParaLike and bound under a new name, so the
 * original entry keeps its value and is not itself consumed.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;
import valrator.mmapnla.framework.util.StringUtil;

public class FiltroILike extends FiltroAbstrato {

	public FiltroILike() {
	}

	public FiltroILike(String coluna, String parametro) {
		super(coluna, parametro);
	}

	@Override
	public String gerarFiltro(MapaParametros mapa, DialetoConsulta dialeto) {
		String resultado = null;
		Object valor = mapa.obterParametro(getParametro());
		StringBuilder sb = new StringBuilder();
		if (valor != null) {
			// O valor formatado é guardado num novo parâmetro para não
			// alterar o valor do parâmetro original.
			valor = StringUtil.formatarStringParaLike(valor.toString());
			// Example: parameter nome gives LOWER(col) LIKE LOWER(:nome__LIKE__GERADO); because
			// the suffix is fixed, a second run on the same map overwrites that entry.
			String novoParametro = getParametro() + "__LIKE__GERADO";
			resultado = sb
					.append("LOWER(")
					.append(getColuna())
					.append(") LIKE LOWER(")
					.append(mapa.adicionarEConsumirParametro(novoParametro,
							valor)).append(")").toString();
		}
		return resultado;
	}
}
