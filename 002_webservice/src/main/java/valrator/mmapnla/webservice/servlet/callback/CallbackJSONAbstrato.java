package valrator.mmapnla.webservice.servlet.callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletResponse;

import org.codehaus.jackson.map.ObjectMapper;

import valrator.mmapnla.webservice.controle.licenciamento.Celula;

/**
 * Classe abstrata que implementa o retorno padrão utilizado pelo WebService de Licenciamento para o retorno em JSON.
 */
public abstract class CallbackJSONAbstrato extends CallbackConsultaBDAbstrato {

	/** Resposta onde será feita a escrita do conteúdo. */
	protected final ServletResponse response;

	/** Formatadores de data e hora. */
	protected final DateFormat formatadorDataHora = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * SimpleDateFormat keeps mutable state, so each callback holds its own instances.
	 */
	protected final DateFormat formatadorHora = new SimpleDateFormat("HH:mm:ss");
	protected final DateFormat formatadorData = new SimpleDateFormat("yyyy-MM-dd");

	/** Serializador de dados. */
	protected ObjectMapper objectMapper = new ObjectMapper();

	/** Mapa onde os dados da resposta serão inseridos antes de serem serializados. A linha e rótulo das colunas serão mapeados para o mapa e depois serializados e escritos na resposta. */
	private Map<String, Object> mapaResposta;

	/** Stream do conteúdo sendo escrito. */
	protected OutputStream os;

	/**
	 * Construtor da classe abstrata.
	 * @param response Resposta que receberá o JSON.
	 */
	public CallbackJSONAbstrato(ServletResponse response) {
		this.response = response;
	}

	@Override
	public void inicio() throws IOException {
		// The content type is set before the output stream is obtained, since headers cannot
		// change once writing starts.
		escreverCabecalhosIniciais();
		os = response.getOutputStream();
		// LinkedHashMap keeps the column order in the JSON. The map is reused for every row, and
		// each row overwrites the keys with the same labels.
		mapaResposta = new LinkedHashMap<String, Object>();
	}

	/**
	 * Gera os cabeçalhos iniciais do conteúdo JSON. Deve ser sobreposto com cuidado, cabeçalhos inválidos podem afetar ou impedir o reconhecimento pelo cliente. Caberá à classe derivada definir o conteúdo do cabeçalho HTTP.
	 */
	protected void escreverCabecalhosIniciais() {
		response.setContentType("application/json;charset=UTF-8");
	}

	@Override
	public void processarLinha(List<Celula> linha) throws IOException, SQLException {
		// The row is serialized into a buffer first, so a serialization failure leaves nothing
		// partial in the response.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		preencherMapaResposta(linha);
		objectMapper.writeValue(out, mapaResposta);
		os.write(out.toByteArray());
	}

	@Override
	public void fim() throws IOException {
		mapaResposta.clear();
		mapaResposta = null;
	}

	/**
	 * Escreve os dados da linha no mapa resposta.
	 * @param linha Linha a ser processada.
	 * @throws IOException Em alguma falha de entrada/saída de dados.
	 */
	protected void preencherMapaResposta(List<Celula> linha) throws IOException {
		for (Celula celula : linha) {
			// Caso a célula referencie dados binários, não serão serializados com o JSON.
			Object valor = celula.getValor();
			// BLOB columns are released and cleared, and their label is left out of the map.
			if (valor instanceof Blob) {
				freeBlob(valor);
				celula.setValor(null);
			} else {
				// Keys are upper-cased, so every cell needs a non-null label. Labels differing
				// only in case collapse into one key, and the later one wins.
				mapaResposta.put(celula.getRotulo().toUpperCase(), processarValor(valor));
			}
		}
	}

	/**
	 * Método auxiliar para preencher os dados extras no mapa. É usado no caso de informações extras a serem incluídas no JSON.
	 * @param rotulo Rótulo da informação extra.
	 * @param valor Valor da informação extra.
	 */
	protected void preencherDadosExtrasMapa(String rotulo, Object valor) {
		mapaResposta.put(rotulo.toUpperCase(), processarValor(valor));
	}

	/**
	 * Método auxiliar que realiza um pré-processamento do valor. Substitui as datas pelos formatos respectivos.
	 * @param valor Valor a ser inserido no mapa.
	 * @return Valor após o processamento.
	 */
	protected Object processarValor(Object valor) {
		// java.sql.Date and Time extend java.util.Date, so they must be tested first. A Timestamp
		// falls through to the date-time format.
		if (valor instanceof Date) {
			return formatadorData.format(valor);
		}
		if (valor instanceof Time) {
			return formatadorHora.format(valor);
		}
		if (valor instanceof java.util.Date) {
			return formatadorDataHora.format(valor);
		}
		return valor;
	}

	/**
	 * Extrai o texto como UTF8. É o formato padrão de encodificação do JSON.
	 * @param s String a ser convertida.
	 * @return String convertida.
	 */
	protected byte[] extrairComoUTF8(String s) {
		// Every JVM supports UTF-8, so the exception branch is not reached in practice.
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

}
