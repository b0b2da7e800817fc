/*
 * Turns a SQL template plus a parameter map into a Consulta holding the final SQL and only the
 * parameters that SQL binds. construirConsulta converts the values and lets the inherited filters,
 * joined with and, render the where text while marking the parameters they use as consumed. It
 * then requires that every mandatory parameter, and for paged queries every paging parameter, was
 * consumed. The filters come from setFiltro, and the template, marker, converters and parameter
 * sets come from setters called before construirConsulta.
 */
package valrator.mmapnla.framework.sql.consulta;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valrator.mmapnla.framework.pesquisa.conversor.IConversorRepresentacaoBD;
import valrator.mmapnla.framework.sql.consulta.dialeto.DialetoConsulta;
import valrator.mmapnla.framework.sql.consulta.excecao.ExcecaoParametroObrigatorioNaoInformado;
import valrator.mmapnla.framework.sql.consulta.filtro.Filtro;
import valrator.mmapnla.framework.sql.consulta.filtro.Multifiltro;
import valrator.mmapnla.framework.util.ColecaoUtil;
import valrator.mmapnla.framework.util.sql.SqlUtil;

public class ConstrutorConsulta extends Multifiltro {

	/**
	 * Default marker handed to SqlUtil.gerarConsulta along with the template and the generated
	 * where text; setMarcadorWhere changes it.
	 */
	public static final String MARCADOR_WHERE_PADRAO = "_FILTROS_";

	private String id;
	private String template;
	private String marcadorWhere = MARCADOR_WHERE_PADRAO;
	private boolean paginada = false;
	private boolean unicoElemento;
	private Map<String, IConversorRepresentacaoBD> conversores = new HashMap<>();
	private Set<String> parametrosObrigatorios = new HashSet<>();
	/**
	 * Names that must be consumed for paged queries, by default limite and deslocamento;
	 * setParametrosPaginacao replaces the contents but keeps this same set object.
	 */
	private Set<String> parametrosPaginacao = new HashSet<>(Arrays.asList(
			"limite", "deslocamento"));
	private DialetoConsulta dialeto = DialetoConsulta.PADRAO;

	public ConstrutorConsulta() {
		// Passes "and" as the separator, as And does; setFiltro may later change it.
		super("and");
	}

	public ConstrutorConsulta(DialetoConsulta dialeto) {
		this();
		this.dialeto = dialeto;
	}

	public Consulta construirConsulta(MapaParametros mapa) {
		Consulta consulta = null;
		// Conversion runs first so that filters and the final parameter map see converted values;
		// it changes only the map's own copy of the entries.
		mapa.aplicarConversores(conversores);
		String where = gerarFiltro(mapa, dialeto);
		// No filter references paging values, so they are marked consumed here, but only when
		// non-null; a missing value stays unconsumed and fails the check below.
		if (paginada) {
			consumirParametrosPaginacao(mapa);
		}
		// Example: a paged query with limite=10 and no deslocamento leaves deslocamento
		// unconsumed, so the exception is thrown even if filters used every mandatory name. A
		// mandatory name that is present in the map but used by no filter also fails.
		boolean parametrosObrigatoriosConsumidos = parametrosConsumidos(mapa,
				parametrosObrigatorios)
				&& (!paginada || parametrosConsumidos(mapa, parametrosPaginacao));
		if (!parametrosObrigatoriosConsumidos) {
			throw new ExcecaoParametroObrigatorioNaoInformado();
		}
		// When SqlUtil returns null, the method returns null instead of a Consulta, and
		// FiltroSubconsulta treats that as no condition.
		String sql = SqlUtil.gerarConsulta(template, marcadorWhere, where);
		if (sql != null) {
			consulta = new Consulta();
			Map<String, Object> parametrosUtilizados = new HashMap<>();
			// Only consumed names are bound, so values of unused parameters never reach the
			// Consulta; generated names such as id_GERADO0 are included because filters consume
			// them.
			for (String parametro : mapa.getParametrosConsumidos()) {
				parametrosUtilizados.put(parametro,
						mapa.obterParametro(parametro));
			}
			consulta.setSql(sql);
			consulta.setParametros(parametrosUtilizados);
		}
		return consulta;
	}

	/**
	 * True when ColecaoUtil.estaVazia reports the set as empty, so setParametrosPaginacao(null)
	 * empties the paging set and turns the paging check off.
	 */
	private boolean parametrosConsumidos(MapaParametros mapa,
			Set<String> parametros) {
		return ColecaoUtil.estaVazia(parametros)
				|| mapa.getParametrosConsumidos().containsAll(parametros);
	}

	private void consumirParametrosPaginacao(MapaParametros mapa) {
		for (String parametro : parametrosPaginacao) {
			if (mapa.obterParametro(parametro) != null) {
				mapa.consumirParametro(parametro);
			}
		}
	}

	// Getters, setters.

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isUnicoElemento() {
		return unicoElemento;
	}

	public void setUnicoElemento(boolean unicoElemento) {
		this.unicoElemento = unicoElemento;
	}

	/**
	 * A Multifiltro's separator and filter list become this builder's own. Any other filter
	 * becomes the only child with an empty separator, and null leaves no filters at all.
	 */
	public void setFiltro(Filtro filtro) {
		if (filtro instanceof Multifiltro) {
			Multifiltro multifiltro = (Multifiltro) filtro;
			setSeparador(multifiltro.getSeparador());
			setFiltros(multifiltro.getFiltros());
		} else {
			setSeparador("");
			List<Filtro> filtros;
			if (filtro != null) {
				filtros = Collections.singletonList(filtro);
			} else {
				filtros = Collections.emptyList();
			}
			setFiltros(filtros);
		}
	}

	/**
	 * Returns the live map, so changes made through it affect later builds; setConversores stores
	 * the given reference as is.
	 */
	public Map<String, IConversorRepresentacaoBD> getConversores() {
		return conversores;
	}

	public void setConversores(
			Map<String, IConversorRepresentacaoBD> conversores) {
		this.conversores = conversores;
	}

	/**
	 * Read-only view; setParametrosObrigatorios copies the given names into the existing set, and
	 * null just empties it.
	 */
	public Set<String> getParametrosObrigatorios() {
		return Collections.unmodifiableSet(parametrosObrigatorios);
	}

	public void setParametrosObrigatorios(
			Collection<String> parametrosObrigatorios) {
		this.parametrosObrigatorios.clear();
		if (parametrosObrigatorios != null) {
			this.parametrosObrigatorios.addAll(parametrosObrigatorios);
		}
	}

	public Set<String> getParametrosPaginacao() {
		return Collections.unmodifiableSet(parametrosPaginacao);
	}

	public void setParametrosPaginacao(Set<String> parametrosPaginacao) {
		this.parametrosPaginacao.clear();
		if (parametrosPaginacao != null) {
			this.parametrosPaginacao.addAll(parametrosPaginacao);
		}
	}

	public void setPaginada(boolean paginada) {
		this.paginada = paginada;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public void setMarcadorWhere(String marcadorWhere) {
		this.marcadorWhere = marcadorWhere;
	}
}
