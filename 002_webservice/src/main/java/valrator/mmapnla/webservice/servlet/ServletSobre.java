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
	private String PROJETO;
	private String NUMERO_BUILD;
	private String ID_BUILD;
	private String REVISAO_SVN;
	private String ERRO_AO_RECUPERAR;

	@Override
	public void init() throws ServletException {
		Properties tmp = new Properties();
		try (InputStream entrada = this.getClass().getClassLoader().getResourceAsStream("versao.properties")) {
			if (entrada == null) {
				throw new FileNotFoundException("versao.properties");
			}
			tmp.load(entrada);
		}
		catch (IOException e) {
			ERRO_AO_RECUPERAR = e.getMessage();
		}
		this.PROJETO = tmp.getProperty("valrator.mmapnla.build.job.name");
		this.NUMERO_BUILD = tmp.getProperty("valrator.mmapnla.build.number");
		this.ID_BUILD = tmp.getProperty("valrator.mmapnla.build.id");
		this.REVISAO_SVN = tmp.getProperty("valrator.mmapnla.build.svn.revision");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setContentType("text/plain");
		resp.setCharacterEncoding("UTF-8");
		if (ERRO_AO_RECUPERAR != null) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Ocorreu um erro ao recuperar o arquivo de versão:" + ERRO_AO_RECUPERAR);
		}
		else {
			imprimirPropriedade(resp, "Projeto", PROJETO);
			imprimirPropriedade(resp, "Número da construção", NUMERO_BUILD);
			imprimirPropriedade(resp, "Revisão no SVN", REVISAO_SVN);
			imprimirPropriedade(resp, "Identificador da construção", ID_BUILD);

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

	private void imprimirPropriedade(HttpServletResponse resp, String label, String valor) throws IOException {
		resp.getWriter().print(label);
		resp.getWriter().print(":");
		resp.getWriter().print(valor);
		resp.getWriter().print("\n");
	}
}
