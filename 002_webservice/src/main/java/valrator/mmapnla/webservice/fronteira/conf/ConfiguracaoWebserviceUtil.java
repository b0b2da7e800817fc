package valrator.mmapnla.webservice.fronteira.conf;

import valrator.mmapnla.framework.util.StringUtil;

/**
 * Serviço utilitário para configurar o webservice.
 *
 */
public class ConfiguracaoWebserviceUtil {

	/**
	 * Nome da propriedade que representa o diretório de configuração do Tomcat.
	 */
	private static final String PROPRIEDADE_TOMCAT = "catalina.base";
	/**
	 * Nome da propriedade que representa o diretório base do Jboss.
	 */
	private static final String PROPRIEDADE_BASE_JBOSS = "jboss.server.base.dir";
	private static final String PROPRIEDADE_CONF_JBOSS = "jboss.server.config.url";
	private static final String PROPRIEDADE_DIRETORIO_LOGS = "mmapnla.webservice.diretorio.logs";

	/**
	 * Nome da propriedade que possui o diretório de configuração das consultas do mmapnla.webservice.
	 */
	public static final String DIRETORIO_CONFIGURACAO = "mmapnla.webservice.diretorio.conf";

	/**
	 * Nome da propriedade que possui o contexto do webservice.
	 */
	public static final String PROPRIEDADE_CONTEXTO = "mmapnla.webservice.contexto.nome";

	/**
	 * Configura todas as propriedades necessárias para o pleno funcionamento do webservice.
	 * @param caminhoContexto caminho do contexto.
	 */
	public static void configurarPropriedades(String caminhoContexto) {
		// The log directory is set before the configuration directory. Each step leaves a property
		// that is already filled in untouched.
		configurarPropriedadeDiretorioLog();
		configurarPropriedadeDiretorioConfiguracao();
	}

	/**
	 * Obtém o valor da propriedade que representa o caminho inicial.
	 * @param caminhoInicial caminho inicial.
	 * @return valor da propriedade que representa o caminho inicial.
	 */
	public static String obterValorPropriedadeCaminhoContexto(String caminhoInicial) {
		// Keeps only the text after the last slash, so "/app/consulta" gives "consulta". A null or
		// empty path, or one ending in "/" such as "/app/", falls back to "ROOT".
		String caminho = "ROOT";
		if (!StringUtil.vazio(caminhoInicial)) {
			String tmp = caminhoInicial.replaceFirst(".*/", "");
			if (!StringUtil.vazio(tmp)) {
				caminho = tmp;
			}
		}
		return caminho;
	}

	/**
	 * Configura o diretório de configuração dos arquivos servidos pelo webservice.
	 */
	private static void configurarPropriedadeDiretorioConfiguracao() {
		// A value already given to the JVM wins. JBoss is checked before Tomcat, so when both
		// properties exist the JBoss one is used.
		if (!estaPreenchido(System.getProperty(DIRETORIO_CONFIGURACAO))) {
			// Se for JBoss
			String propriedade = obterPropriedade(PROPRIEDADE_CONF_JBOSS);
			if (estaPreenchido(propriedade)) {
				// For example, "file:/srv/conf/" becomes "/srv/conf".
				System.setProperty(DIRETORIO_CONFIGURACAO, removerPartesUrl(propriedade));
			}
			// Se for tomcat
			else {
				propriedade = obterPropriedade(PROPRIEDADE_TOMCAT);
				if (estaPreenchido(propriedade)) {
					System.setProperty(DIRETORIO_CONFIGURACAO, propriedade + "/conf");
				}
			}
		}
	}

	/**
	 * Configura o diretório de logs da aplicação.
	 */
	private static void configurarPropriedadeDiretorioLog() {
		// The JBoss base gets "/log" and the Tomcat base gets "/logs". If neither property is
		// found, the property stays unset.
		if (!estaPreenchido(System.getProperty(PROPRIEDADE_DIRETORIO_LOGS))) {
			// Se for JBoss
			String propriedade = obterPropriedade(PROPRIEDADE_BASE_JBOSS);
			if (estaPreenchido(propriedade)) {
				System.setProperty(PROPRIEDADE_DIRETORIO_LOGS, propriedade + "/log");

			}
			// Se for tomcat
			else {
				propriedade = obterPropriedade(PROPRIEDADE_TOMCAT);
				if (estaPreenchido(propriedade)) {
					System.setProperty(PROPRIEDADE_DIRETORIO_LOGS, propriedade + "/logs");
				}
			}
		}
	}

	/**
	 * Verifica se o texto recebe um valor não nulo e não vazio.
	 * @param texto texto a ser verificado.
	 * @return se o texto recebe um valor não nulo e não vazio.
	 */
	private static boolean estaPreenchido(String texto) {
		// An empty string counts as unset, so a property set to "" gets overwritten.
		return texto != null && texto.length() > 0;
	}

	/**
	 * Recupera o valor da propriedade.
	 * @param nome nome da propriedade.
	 * @return valor da propriedade.
	 */
	private static String obterPropriedade(String nome) {
		return System.getProperty(nome);
	}

	/**
	 * Remove as partes declarativas do <code>jboss.server.config.url</code>.
	 * @param url url a ser alterada.
	 * @return url sem as partes declarativas.
	 */
	private static String removerPartesUrl(String url) {
		if (url != null) {
			// Only one leading scheme prefix of word characters and one trailing slash are
			// removed.
			url = url.replaceFirst("^\\w+:", "");
			url = url.replaceFirst("/$", "");
		}
		return url;
	}
}
