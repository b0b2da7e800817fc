/*
 * Reports build data from versao.properties on the classpath, plus the JVM's default charset and
 * several java.* system properties, as plain-text "label:value" lines. init reads the file once
 * and caches the values in fields for every request. A missing or unreadable file is recorded as a
 * message, and doGet then answers 500 with it instead of writing any lines.
 */
package valrator.mmapnla.webservice.servlet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet para servir os dados da aplicação.
 *
 */
public class ServletSobre extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * Informações sobre a versão instalada, lidas de versao.properties.
	 */
	private String projeto;
	private String numeroBuild;
	private String idBuild;
	private String revisaoSvn;
	/**
	 * IOException message kept by init; it stays null when the file loaded, and a non-null value
	 * makes every GET fail with 500.
	 */
	private String erroAoRecuperar;

	@Override
	public void init() throws ServletException {
		// Created before the try so the getProperty calls below still run after a failure,
		// returning null for every key.
		Properties propriedades = new Properties();
		try (InputStream entrada = this.getClass().getClassLoader().getResourceAsStream("versao.properties")) {
			// getResourceAsStream returns null for an absent resource; throwing here routes that
			// case into the same catch, so erroAoRecuperar becomes "versao.properties".
			if (entrada == null) {
				throw new FileNotFoundException("versao.properties");
			}
			propriedades.load(entrada);
		}
		catch (IOException e) {
			// Not rethrown, so the servlet still starts and reports the problem per request.
			erroAoRecuperar = e.getMessage();
		}
		// A key missing from the file leaves its field null.
		this.projeto = propriedades.getProperty("valrator.mmapnla.build.job.name");
		this.numeroBuild = propriedades.getProperty("valrator.mmapnla.build.number");
		this.idBuild = propriedades.getProperty("valrator.mmapnla.build.id");
		this.revisaoSvn = propriedades.getProperty("valrator.mmapnla.build.svn.revision");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Set before imprimirPropriedade calls getWriter, because the writer's encoding is fixed
		// once it is obtained.
		resp.setContentType("text/plain");
		resp.setCharacterEncoding("UTF-8");
		if (erroAoRecuperar != null) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Ocorreu um erro ao recuperar o arquivo de versão:" + erroAoRecuperar);
		}
		else {
			imprimirPropriedade(resp, "Projeto", projeto);
			imprimirPropriedade(resp, "Número da construção", numeroBuild);
			imprimirPropriedade(resp, "Revisão no SVN", revisaoSvn);
			imprimirPropriedade(resp, "Identificador da construção", idBuild);

			// The JVM default charset, which may differ from the UTF-8 used for this response.
			imprimirPropriedade(resp, "Charset", Charset.defaultCharset().name());
			imprimirPropriedade(resp, "java.version", System.getProperty("java.version"));
			imprimirPropriedade(resp, "java.vendor", System.getProperty("java.vendor"));
			imprimirPropriedade(resp, "java.home", System.getProperty("java.home"));
			imprimirPropriedade(resp, "java.vm.specification.version", System.getProperty("java.vm.specification.version"));
			imprimirPropriedade(resp, "java.vm.specification.vendor", System.getProperty("java.vm.specification.vendor"));
			imprimirPropriedade(resp, "java.vm.specification.name", System.getProperty("java.vm.specification.name"));
			imprimirPropriedade(resp, "java.vm.version", System.getProperty("java.vm.version"));
			imprimirPropriedade(resp, "java.vm.vendor", System.getProperty("java.vm.vendor"));
			imprimirPropriedade(resp, "java.vm.name", System.getProperty("java.vm.name"));

			resp.getWriter().flush();
		}
	}

	/**
	 * A null value is printed as the text "null", giving for example "Projeto:null"; each line
	 * ends with a bare "\n".
	 */
	private void imprimirPropriedade(HttpServletResponse resp, String label, String valor) throws IOException {
		resp.getWriter().print(label);
		resp.getWriter().print(":");
		resp.getWriter().print(valor);
		resp.getWriter().print("\n");
	}
}
