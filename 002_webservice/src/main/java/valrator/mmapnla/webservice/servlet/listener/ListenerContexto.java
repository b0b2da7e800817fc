/*
 * On web application startup, this listener resolves a context name and merges properties from a
 * built-in classpath file, an optional environment file chosen by the AMBIENTE system property,
 * and a per-context file. From those properties it builds the DataSource, the query controller,
 * the query builder map and two file-retrieval descriptors, and publishes each as a servlet
 * context attribute. The context name must be stored before the per-context file is located,
 * because that lookup reads it back from the context. On shutdown, the pooled DataSource is
 * closed.
 */
package valrator.mmapnla.webservice.servlet.listener;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

import valrator.mmapnla.framework.propriedades.PropriedadeUtil;
import valrator.mmapnla.framework.util.ObjetoUtil;
import valrator.mmapnla.framework.util.StringUtil;
import valrator.mmapnla.webservice.arquivo.DadosRecuperacaoArquivo;
import valrator.mmapnla.webservice.controle.arquivo.MetodoRecuperacaoArquivo;
import valrator.mmapnla.webservice.controle.consulta.ControleConsulta;
import valrator.mmapnla.webservice.controle.consulta.MapaConstrutoresConsulta;
import valrator.mmapnla.webservice.controle.ds.FabricaDatasource;
import valrator.mmapnla.webservice.fronteira.conf.ConfiguracaoWebserviceUtil;
import valrator.mmapnla.webservice.servlet.constantes.ConstantesWebservice;

public class ListenerContexto implements ServletContextListener {

    /**
     * Property whose value names the queries file; it is resolved by the same rules as any other
     * configuration name.
     */
    private static final String ARQUIVO_CONSULTAS = "valrator.mmapnla.webservice.arquivo.consultas";
    
    /**
     * The context name is appended to this prefix, so context "app" reads the system property
     * "...arquivo.propriedades.app" as an explicit file path.
     */
    private static final String PREFIXO_ARQUIVO_PROPRIEDADES = "valrator.mmapnla.webservice.arquivo.propriedades.";
    
    private static final String ARQUIVO_PROPRIEDADES_INTERNO = "classpath:webservice.properties"; 
    
    /**
     * %1$s takes the AMBIENTE value, so "prod" gives "classpath:webservice-prod.properties".
     */
    private static final String ARQUIVO_PROPRIEDADES_AMBIENTE = "classpath:webservice-%1$s.properties";
    private static final String PROPRIEDADE_AMBIENTE = "AMBIENTE";
    private static final String SUFIXO_PROPRIEDADES = ".properties";
    
    
    /**
     * Kept so contextDestroyed can close the pool created at startup.
     */
    private DataSource ds;
    
    
    public void contextInitialized(ServletContextEvent evento) {
        ServletContext contexto = evento.getServletContext();
        
        // Must run first: it stores the context name attribute that obterArquivoPropriedades reads
        // below.
        configurarPropriedades(contexto);
        
        String ambiente = System.getProperty(PROPRIEDADE_AMBIENTE);
        // Without AMBIENTE the name is null, obterArquivoConfiguracao returns null, and the loader
        // skips that slot.
        String arquivoAmbiente =  ambiente != null ? String.format(ARQUIVO_PROPRIEDADES_AMBIENTE, ambiente) : null;
        
        Properties propriedades = new Properties();
        // The files are read in this order into one Properties object: built-in, environment, then
        // per-context; any that are null or absent are skipped.
        carregarPropriedadesArquivo(propriedades, 
                obterArquivoConfiguracao(contexto, ARQUIVO_PROPRIEDADES_INTERNO), 
                obterArquivoConfiguracao(contexto, arquivoAmbiente), 
                obterArquivoPropriedades(contexto));
        
        ds = criarDataSource(contexto, propriedades);
        
        // The DataSource must exist first, since the controller is built on it.
        ControleConsulta controle = new ControleConsulta(ds, criarConfiguracaoControleConsulta(propriedades));
        contexto.setAttribute(ConstantesWebservice.ATRIBUTO_CONTROLE_CONSULTA, controle);
        
        try {
            MapaConstrutoresConsulta mapa = obterMapa(contexto, propriedades);
            contexto.setAttribute(ConstantesWebservice.ATRIBUTO_MAPA_CONSTRUTORES_CONSULTA, mapa);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
        contexto.setAttribute(ConstantesWebservice.ATRIBUTO_DADOS_ARQUIVO_LICENCIAMENTO, 
                criarDadosRecuperacaoArquivo(propriedades, "licenciamento"));
        
        contexto.setAttribute(ConstantesWebservice.ATRIBUTO_DADOS_ARQUIVO_AUDIENCIA, 
                criarDadosRecuperacaoArquivo(propriedades, "audiencia"));
    }
    
    
    private ControleConsulta.Configuracao criarConfiguracaoControleConsulta(Properties propriedades) {
        // This is null when the key is absent, and it is passed on unchanged.
        String codificacao = propriedades.getProperty("valrator.mmapnla.webservice.controle.codificacao.array.bytes");
        return new ControleConsulta.Configuracao(codificacao);
    }
    
    
    public void contextDestroyed(ServletContextEvent evento) {
        // Only a commons-dbcp pool is closed; a close failure is printed and not rethrown, so
        // shutdown still finishes.
        if (ds instanceof BasicDataSource) {
            try {
                ((BasicDataSource) ds).close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        ds = null;
    }
    
    
    /**
     * For example, tipo "licenciamento" reads keys such as
     * "valrator.mmapnla.webservice.configuracao.arquivo.licenciamento.metodo".
     */
    private DadosRecuperacaoArquivo criarDadosRecuperacaoArquivo(Properties propriedades, String tipo) {
        return criarDadosRecuperacaoArquivo(propriedades, 
                obterPropriedadeArquivo(tipo + ".metodo"), 
                obterPropriedadeArquivo(tipo + ".coluna.nome"), 
                obterPropriedadeArquivo(tipo + ".coluna.conteudo"), 
                obterPropriedadeArquivo(tipo + ".diretorio"), 
                obterPropriedadeArquivo(tipo + ".requisicao.nome.arquivo"));
    }
    
    
    private DadosRecuperacaoArquivo criarDadosRecuperacaoArquivo(Properties propriedades, String propriedadeMetodo, 
            String propriedadeNome, String propriedadeConteudo, String propriedadeDiretorio, String propriedadeNomeArquivo) {
        DadosRecuperacaoArquivo dados = new DadosRecuperacaoArquivo();
        
        String valorPropMetodo = propriedades.getProperty(propriedadeMetodo);        
        // An absent key leaves the method unset; valueOf needs an exact enum constant name and
        // throws otherwise, which aborts startup.
        if (valorPropMetodo != null) {
            dados.setMetodo(MetodoRecuperacaoArquivo.valueOf(valorPropMetodo));
        }
        
        // Absent keys leave these fields null.
        dados.setColunaNome(propriedades.getProperty(propriedadeNome));
        dados.setColunaConteudo(propriedades.getProperty(propriedadeConteudo));
        dados.setDiretorio(propriedades.getProperty(propriedadeDiretorio));
        dados.setNomeArquivo(propriedades.getProperty(propriedadeNomeArquivo));
        
        return dados;
    }
    
    
    private String obterPropriedadeArquivo(String sufixo) {
        return "valrator.mmapnla.webservice.configuracao.arquivo." + sufixo;
    }
    
    
    private void configurarPropriedades(ServletContext contexto) {        
        // getContextPath is found and invoked by name through ObjetoUtil rather than called
        // directly; if that yields null, the real filesystem path of "/" is used instead.
        String caminho = ObjetoUtil.toString(ObjetoUtil.invocarMetodoSePossivel(
                ObjetoUtil.obterMetodoSeExistir(
                        contexto, 
                        "getContextPath"
                        ), contexto), null);
        
        if (caminho == null) {
            caminho = contexto.getRealPath("/");
        }
        
        ConfiguracaoWebserviceUtil.configurarPropriedades(caminho);
        // The derived context name is stored under PROPRIEDADE_CONTEXTO so that later lookups such
        // as obterArquivoPropriedades can read it.
        contexto.setAttribute(ConfiguracaoWebserviceUtil.PROPRIEDADE_CONTEXTO, 
                ConfiguracaoWebserviceUtil.obterValorPropriedadeCaminhoContexto(caminho));
    }
    
    
    protected DataSource criarDataSource(ServletContext contexto, Properties propriedades) {
        // The servlet context is not used; the factory builds only from the merged properties.
        return FabricaDatasource.criarDatasource(propriedades);
    }
    
    
    protected void carregarPropriedadesArquivo(Properties propriedades, File... arquivos) {
        for (File arquivo : arquivos) {
            // Missing files are skipped silently, but a read error aborts startup wrapped in a
            // RuntimeException.
            if (arquivo != null && arquivo.exists()) {                
                try {
                    PropriedadeUtil.lerArquivoPropriedades(arquivo, propriedades);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
    
    
    protected File obterArquivoPropriedades(ServletContext contexto) {
        String nomeContexto = (String)contexto.getAttribute(ConfiguracaoWebserviceUtil.PROPRIEDADE_CONTEXTO);
        
        // A non-blank system property that points to an existing file takes priority; otherwise
        // "<context name>.properties" is resolved by the usual configuration rules.
        String nomePorPropriedade = System.getProperty(PREFIXO_ARQUIVO_PROPRIEDADES + nomeContexto);
        if (preenchido(nomePorPropriedade)) {
            File file = new File(nomePorPropriedade);
            if (file.exists()) {
                return file;
            }
            
        }
        
        return obterArquivoConfiguracao(contexto, nomeContexto + SUFIXO_PROPRIEDADES);
    }
    
    
    private boolean preenchido(String str) {
        // Strings made only of whitespace count as not filled.
        return str != null && str.trim().length() > 0;
    }
    
    
    /**
     * This resolves a name to a File: null gives null; a "classpath:" name becomes the resource's
     * path, or null if the resource is absent; any other name is kept if it is absolute or exists,
     * and is otherwise joined to the configuration directory. The returned file may still not
     * exist.
     */
    protected File obterArquivoConfiguracao(ServletContext contexto, String nome) {
        if (nome == null) {
            return null;
        }
        
        String caminho;
        if (nome.startsWith("classpath:")) {
            URL url = getClass().getClassLoader()
                    .getResource(nome.replaceFirst("classpath:", ""));
            // getPath decodes escapes such as %20; for a resource inside a jar the URI is opaque,
            // getPath returns null, and so no file is returned.
            caminho = url != null ? URI.create(url.toString()).getPath() : null;
        } else {
            caminho = nome;
            
            File file = new File(nome);
            // Absolute paths are kept even when the file is missing; only relative names that do
            // not exist fall back to the configuration directory.
            if (!file.isAbsolute() && !file.exists()) {
                caminho = obterCaminhoArquivoDiretorioConfiguracao(nome);
            }
        }
        
        return caminho != null ? new File(caminho) : null;
    }
    
    
    private String obterCaminhoArquivoDiretorioConfiguracao(String nome) {
        // The directory comes from the system property named by DIRETORIO_CONFIGURACAO.
        return StringUtil.concatenarCaminho(System.getProperty(ConfiguracaoWebserviceUtil.DIRETORIO_CONFIGURACAO), nome);
    }
    
        
    protected MapaConstrutoresConsulta obterMapa(ServletContext contexto, Properties propriedades) throws Exception {
        // When the queries property is absent, the resolved file is null and is handed to
        // MapaConstrutoresConsulta as such.
        File arquivo = obterArquivoConsultas(contexto, propriedades);
        return new MapaConstrutoresConsulta(arquivo);
    }
    
    
    protected File obterArquivoConsultas(ServletContext contexto, Properties propriedades) {
        String arquivo = propriedades.getProperty(ARQUIVO_CONSULTAS);
        return obterArquivoConfiguracao(contexto, arquivo);
    }
    
    
}
