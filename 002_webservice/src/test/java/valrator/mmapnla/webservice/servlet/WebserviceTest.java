/*
 * Starts the webapp once for the whole class and calls its endpoints over HTTP. Checks cover JSON
 * lists filtered by query parameters, file downloads from disk and from the database, error status
 * and header, and the status and sobre texts. The server and base URL are static state set in
 * iniciar and used by every test, and the data comes from the sample under conf/. One test drives
 * ListenerContexto directly to check property overriding.
 */
package valrator.mmapnla.webservice.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import valrator.mmapnla.webservice.controle.consulta.MapaConstrutoresConsulta;
import valrator.mmapnla.webservice.servlet.listener.ListenerContexto;

/**
 * Sobe a aplicação num Jetty embutido, a partir do seu web.xml, com o exemplo
 * de conf/ (banco H2), e chama cada servlet por HTTP.
 */
public class WebserviceTest {

	/**
	 * Shared by all tests. base ends with the context path and a slash, so callers pass paths
	 * without a leading slash.
	 */
	private static Server servidor;
	private static String base;

	@BeforeClass
	public static void iniciar() throws Exception {
		// Points the app at the conf directory relative to the working directory. It is set before
		// servidor.start() so it is in place when the webapp initialises.
		System.setProperty("mmapnla.webservice.diretorio.conf", "conf");
		servidor = new Server();
		ServerConnector conector = new ServerConnector(servidor);
		// No port is set, so the connector binds a free one; it is read back with getLocalPort
		// after start.
		conector.setHost("localhost");
		servidor.addConnector(conector);
		WebAppContext contexto = new WebAppContext("src/main/webapp", "/mmapnla-webservice");
		// Makes the webapp load classes from the test classpath first instead of its own
		// WEB-INF/lib.
		contexto.setParentLoaderPriority(true);
		// Makes start() throw if the webapp fails to start, so the class fails at once instead of
		// each test failing on a dead context.
		contexto.setThrowUnavailableOnStartupException(true);
		servidor.setHandler(contexto);
		servidor.start();
		base = "http://localhost:" + conector.getLocalPort() + "/mmapnla-webservice/";
	}

	@AfterClass
	public static void parar() throws Exception {
		servidor.stop();
	}

	/**
	 * Only sets the method; the request goes out when a response is first read.
	 */
	private static HttpURLConnection chamar(String metodo, String caminho) throws IOException {
		HttpURLConnection conexao = (HttpURLConnection) new URL(base + caminho).openConnection();
		conexao.setRequestMethod(metodo);
		return conexao;
	}

	/**
	 * Reads the whole body as UTF-8. HttpURLConnection.getInputStream throws for error status
	 * codes, so this is only used on successful responses.
	 */
	private static String corpo(HttpURLConnection conexao) throws IOException {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		try (InputStream entrada = conexao.getInputStream()) {
			byte[] buffer = new byte[4096];
			for (int lidos; (lidos = entrada.read(buffer)) != -1;) {
				saida.write(buffer, 0, lidos);
			}
		}
		return new String(saida.toByteArray(), StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> lista(String caminho) throws IOException {
		HttpURLConnection conexao = chamar("GET", caminho);
		assertEquals("application/json;charset=utf-8", conexao.getContentType().toLowerCase());
		// Jackson maps the JSON array to a List of Maps. Small JSON integers come back as Integer,
		// which is why the test compares ID with the int 2.
		return new ObjectMapper().readValue(corpo(conexao), List.class);
	}

	@Test
	public void listaJSONFiltrada() throws Exception {
		List<Map<String, Object>> licencas = lista("licencas?uf=MA");
		assertEquals(1, licencas.size());
		assertEquals(2, licencas.get(0).get("ID"));
		assertEquals("Porto de Itaqui - Berço 108", licencas.get(0).get("NOME"));
		assertEquals("2024-07-02", licencas.get(0).get("EMISSAO"));

		// The repeated uf reaches the query as a list and is combined with desde.
		licencas = lista("licencas?uf=MG&uf=SP&desde=2024-06-01");
		assertEquals(1, licencas.size());
		assertEquals("LO-201/2025", licencas.get(0).get("NUMERO"));

		// For this parameter the endpoint answers with an empty list rather than an error status.
		assertEquals(0, lista("licencas?antigo=1").size());
	}

	@Test
	public void propriedadesDoAmbienteSobrepoemAsPadrao() {
		final Properties[] lidas = new Properties[1];
		// Overrides obterMapa to capture the merged properties instead of building queries,
		// returning null.
		ListenerContexto listener = new ListenerContexto() {
			@Override
			protected MapaConstrutoresConsulta obterMapa(ServletContext contexto, Properties propriedades) {
				lidas[0] = propriedades;
				return null;
			}
		};
		// A bare ContextHandler supplies the ServletContext the listener receives.
		ServletContextEvent evento = new ServletContextEvent(new ContextHandler().getServletContext());
		// AMBIENTE=teste selects the environment-specific properties. The finally block clears it
		// and calls contextDestroyed even if initialisation throws, so other tests are unaffected.
		System.setProperty("AMBIENTE", "teste");
		try {
			listener.contextInitialized(evento);
		} finally {
			System.clearProperty("AMBIENTE");
			listener.contextDestroyed(evento);
		}
		// The value from the environment file replaced the default name of the query file.
		assertEquals("consultas-teste.xml", lidas[0].getProperty("valrator.mmapnla.webservice.arquivo.consultas"));
	}

	@Test
	public void parametroObrigatorioAusenteDa403ComMensagem() throws Exception {
		HttpURLConnection conexao = chamar("GET", "arquivoLicenca");
		// Without the id parameter the servlet answers 403 and puts the exception message in the
		// X-PNLA-Mensagem-Erro header.
		assertEquals(403, conexao.getResponseCode());
		assertEquals("Parâmetro obrigatório não informado", conexao.getHeaderField("X-PNLA-Mensagem-Erro"));
	}

	@Test
	public void dadosArquivoTrazemDataDeAlteracaoENomeSemCaminho() throws Exception {
		List<Map<String, Object>> documentos = lista("documentosLicenca?id=2");
		assertEquals(1, documentos.size());
		assertEquals("li-014-2024.txt", documentos.get(0).get("ARQUIVO"));
		// DATAALTERACAO is the file's lastModified in milliseconds, and ARQUIVO is only the file
		// name, without its directories.
		assertEquals(new java.io.File("conf/arquivos/licencas/li-014-2024.txt").lastModified(),
				((Number) documentos.get(0).get("DATAALTERACAO")).longValue());
	}

	@Test
	public void baixaArquivoDoDiscoEDoBanco() throws Exception {
		HttpURLConnection conexao = chamar("GET", "arquivoLicenca?id=1");
		// The body is compared byte for byte with the file on disk, and a Last-Modified header is
		// sent.
		assertEquals("attachment; filename=lp-001-2024.txt", conexao.getHeaderField("Content-Disposition"));
		assertEquals(new String(Files.readAllBytes(Paths.get("conf/arquivos/licencas/lp-001-2024.txt")),
				StandardCharsets.UTF_8), corpo(conexao));
		assertTrue(conexao.getLastModified() > 0);

		// This file's name and content come from the database rather than from disk.
		conexao = chamar("GET", "arquivoAudiencia?id=1");
		assertEquals("attachment; filename=ata-audiencia-li-014.txt", conexao.getHeaderField("Content-Disposition"));
		assertEquals("Ata da audiência pública da licença LI-014/2024.", corpo(conexao));

		// Sem a coluna do nome, vale o nome configurado.
		conexao = chamar("HEAD", "arquivoAudiencia?id=2");
		assertEquals("attachment; filename=ata-audiencia.txt", conexao.getHeaderField("Content-Disposition"));
		// HEAD reports the content length but sends an empty body.
		assertEquals(51, conexao.getContentLength());
		assertEquals("", corpo(conexao));

		// An id with no matching row gives 404.
		assertEquals(404, chamar("GET", "arquivoLicenca?id=99").getResponseCode());
	}

	@Test
	public void statusESobre() throws Exception {
		// status answers plain text OK. sobre lists key:value lines, starting with the project
		// name and build number and including system properties such as java.version.
		assertEquals("OK", corpo(chamar("GET", "status")));

		String sobre = corpo(chamar("GET", "sobre"));
		assertTrue(sobre, sobre.startsWith("Projeto:mmapnla-webservice\nNúmero da construção:"));
		assertTrue(sobre, sobre.contains("java.version:" + System.getProperty("java.version") + "\n"));
	}
}
