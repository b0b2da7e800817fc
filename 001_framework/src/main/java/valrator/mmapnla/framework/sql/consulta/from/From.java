/*
 * Produces the text of a from clause from the query parameter map.
 */
package valrator.mmapnla.framework.sql.consulta.from;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;

public interface From
{
	public String gerar(MapaParametros mapa);
}
