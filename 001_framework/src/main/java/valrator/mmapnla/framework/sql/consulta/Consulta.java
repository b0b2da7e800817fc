package valrator.mmapnla.framework.sql.consulta;

import java.util.Map;

/**
 * Consulta construída: o SQL e os parâmetros que ele utiliza.
 */
public class Consulta {

	private String sql;
	private Map<String, Object> parametros;

	// Getters, setters.

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Map<String, Object> getParametros() {
		return parametros;
	}

	public void setParametros(Map<String, Object> parametros) {
		this.parametros = parametros;
	}
}
