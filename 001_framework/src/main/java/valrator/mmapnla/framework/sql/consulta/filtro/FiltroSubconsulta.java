/*
 * Turns another ConstrutorConsulta into an in-subquery condition on a column. The subquery runs on
 * a copy of the outer parameters, so its converters and consumption stay off the outer map until
 * this filter copies the consumed names back. The subquery's exception for a missing mandatory
 * parameter passes straight through, and a null subquery adds no condition.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

import valrator.mmapnla.framework.sql.consulta.ConstrutorConsulta;
import valrator.mmapnla.framework.sql.consulta.Consulta;
import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;
import valrator.mmapnla.framework.util.StringUtil;

public class FiltroSubconsulta implements Filtro {

	private ConstrutorConsulta construtorConsulta;
	private String coluna;

	public FiltroSubconsulta(String coluna,
			ConstrutorConsulta construtorConsulta) {
		this.coluna = coluna;
		this.construtorConsulta = construtorConsulta;
	}

	@Override
	public String gerarFiltro(MapaParametros mapa, DialetoConsulta dialeto) {
		// The copy starts with nothing consumed, so the subquery's own mandatory check counts only
		// the names its own filters used.
		MapaParametros mapaSubconsulta = mapa
				.criarMapaComMesmosParametros();
		Consulta subConsulta = construtorConsulta
				.construirConsulta(mapaSubconsulta);
		String resultado = null;
		// Nothing is consumed in the outer map when the subquery builder returns null.
		if (subConsulta != null) {
			StringBuilder sb = new StringBuilder();
			resultado = sb
					.append(coluna)
					.append(" in ")
					.append(StringUtil.envolverEmParenteses(subConsulta
							.getSql())).toString();
			// Os parâmetros consumidos na subconsulta também são consumidos
			// na consulta principal; os que ainda não existem nela são
			// copiados da subconsulta.
			for (String parametro : mapaSubconsulta.getParametrosConsumidos()) {
				// A name the outer map already has is bound with the outer value, not the value
				// the subquery converted; generated names such as id_GERADO0 are copied in along
				// with their values.
				if (mapa.temParametro(parametro)) {
					mapa.consumirParametro(parametro);
				} else {
					mapa.adicionarEConsumirParametro(parametro,
							mapaSubconsulta.obterParametro(parametro));
				}
			}
		}
		return resultado;
	}
}
