/*
 * Fixed from clause: gerar returns the constructor string and ignores the parameter map.
 */
package valrator.mmapnla.framework.sql.consulta.from;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;

public class FromFixo implements From
{
	private String from;

	public FromFixo(String from)
	{
		this.from = from;
	}

	@Override
	public String gerar(MapaParametros mapa)
	{
		return from;
	}
}
