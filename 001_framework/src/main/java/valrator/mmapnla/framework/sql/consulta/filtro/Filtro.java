package valrator.mmapnla.framework.sql.consulta.filtro;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;

/**
 * Interface que define o comportamento que um filtro deve implementar para
 * operar junto com os construtores de consulta.
 */
public interface Filtro {

	/**
	 * Shown implementations return null when they do not apply. They may add parameters to the map
	 * and consume them.
	 */
	public String gerarFiltro(MapaParametros mapa, DialetoConsulta dialeto);
}
