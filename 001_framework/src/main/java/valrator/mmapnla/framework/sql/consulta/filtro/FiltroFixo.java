package valrator.mmapnla.framework.sql.consulta.filtro;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;

/**
 * Filtro especial utilizado para inserir um template de SQL em vez de um filtro "real".
 */
public class FiltroFixo implements Filtro {

	private String sql;

	public FiltroFixo(String sql) {
		this.sql = sql;
	}

	/**
	 * The text is returned as is and nothing is consumed. Any placeholder inside it must be
	 * consumed elsewhere.
	 */
	@Override
	public String gerarFiltro(MapaParametros mapa, DialetoConsulta dialeto) {
		return sql;
	}
}
