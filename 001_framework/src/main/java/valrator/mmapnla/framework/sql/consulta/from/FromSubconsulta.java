/*
 * Uses a built query as the from clause. Each gerar call has the ConstrutorConsulta build a
 * Consulta against the same parameter map and returns its SQL, or null when no Consulta is built.
 */
package valrator.mmapnla.framework.sql.consulta.from;

import valrator.mmapnla.framework.sql.consulta.ConstrutorConsulta;
import valrator.mmapnla.framework.sql.consulta.Consulta;
import valrator.mmapnla.framework.sql.consulta.MapaParametros;

public class FromSubconsulta implements From
{
	private ConstrutorConsulta construtorConsulta;

	public FromSubconsulta(ConstrutorConsulta construtorConsulta)
	{
		this.construtorConsulta = construtorConsulta;
	}

	@Override
	public String gerar(MapaParametros mapa)
	{
		Consulta consulta = construtorConsulta.construirConsulta(mapa);

		return consulta != null ? consulta.getSql() : null;
	}

}
