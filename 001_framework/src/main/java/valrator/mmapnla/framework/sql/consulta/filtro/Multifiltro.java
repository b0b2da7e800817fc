/*
 * Combines child filters into one SQL condition. gerarFiltro asks each child, in list order, for
 * its fragment using the same parameter map and dialect, and drops null fragments. It joins the
 * rest through the StringUtil helper, with the separator passed through StringUtil.envolver with a
 * space. When no child yields a fragment the result is null, not an empty string.
 */
package valrator.mmapnla.framework.sql.consulta.filtro;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import valrator.mmapnla.framework.sql.consulta.MapaParametros;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;
import valrator.mmapnla.framework.util.StringUtil;

public class Multifiltro implements Filtro
{
	private List<Filtro> filtros;

	private String separador;

	public Multifiltro(String separador)
	{
		this.filtros = new LinkedList<Filtro>();
		this.separador = separador;
	}

	public Multifiltro(String separador, Filtro... filtros)
	{
		this(separador);

		if (filtros != null)
		{
			// A null array leaves the list empty.
			this.filtros.addAll(Arrays.asList(filtros));
		}
	}

	@Override
	public String gerarFiltro(MapaParametros mapa, DialetoConsulta dialeto)
	{
		List<String> fragmentos = new LinkedList<String>();

		for (Filtro filtro : filtros)
		{
			String fragmento = filtro.gerarFiltro(mapa, dialeto);

			if (fragmento != null)
			{
				fragmentos.add(fragmento);
			}
		}

		if (fragmentos.isEmpty())
		{
			return null;
		}

		return StringUtil.juntarEEnvolverEmParentesesSeNecessario(fragmentos, StringUtil.envolver(" ", getSeparador()));
	}

	public List<Filtro> getFiltros()
	{
		return filtros;
	}

	public void setFiltros(List<Filtro> filtros)
	{
		this.filtros = filtros;
	}

	public String getSeparador()
	{
		return separador;
	}

	public void setSeparador(String separador)
	{
		this.separador = separador;
	}

}
