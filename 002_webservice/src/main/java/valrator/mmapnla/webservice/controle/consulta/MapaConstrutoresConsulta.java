/*
 * Parses a query file once at construction with AnalisadorArquivoConsultas. Each
 * ConstrutorConsulta is indexed by its id in a map that cannot change afterwards, and
 * obterConsulta returns null for an unknown id.
 */
package valrator.mmapnla.webservice.controle.consulta;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import valrator.mmapnla.framework.sql.consulta.AnalisadorArquivoConsultas;
import valrator.mmapnla.framework.sql.consulta.ConstrutorConsulta;

public class MapaConstrutoresConsulta {
    private final Map<String, ConstrutorConsulta> mapa;

    public MapaConstrutoresConsulta(File arquivo) throws ParserConfigurationException, SAXException, IOException {
	FileInputStream fis = null;
	try {
	    fis = new FileInputStream(arquivo);

	    List<ConstrutorConsulta> consultas = AnalisadorArquivoConsultas.gerarConsultas(fis);

	    Map<String, ConstrutorConsulta> tmp = new HashMap<String, ConstrutorConsulta>();

	    for (ConstrutorConsulta consulta : consultas) {
		// With a repeated id, the later entry overwrites the earlier one.
		tmp.put(consulta.getId(), consulta);
	    }

	    mapa = Collections.unmodifiableMap(tmp);
	} finally {
	    if (fis != null)
		fis.close();
	}
    }

    public ConstrutorConsulta obterConsulta(String id) {
	return mapa.get(id);
    }
}
