/*
 * Models a table by name and ordered column list, and walks the columns in order for two results.
 * One is a map of random values keyed by alias, or by name when there is no alias. The other is a
 * parameterized insert statement. Because gerarInsert looks values up by the same keys, the random
 * map can be passed straight to it.
 */
package valrator.mmapnla.framework.sql.ddl;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import valrator.mmapnla.framework.pesquisa.conversor.IConversorRepresentacaoBD;
import valrator.mmapnla.framework.sql.consulta.Consulta;
import valrator.mmapnla.framework.util.ColecaoUtil;
import valrator.mmapnla.framework.util.ObjetoUtil;

public class Tabela
{
	private String nome;

	/**
	 * The list order fixes both the insert column order and the parameter numbering.
	 */
	private List<Coluna> colunas = new LinkedList<Coluna>();

	public Tabela(String nome)
	{
		this.nome = nome;
	}

	public Tabela(String nome, Coluna... colunas)
	{
		this.nome = nome;
		this.colunas.addAll(Arrays.asList(colunas));
	}

	public Map<String, Object> obterMapaValoresAleatorios()
	{
		Map<String, Object> mapa = new LinkedHashMap<String, Object>();

		for (Coluna coluna : colunas)
		{
			String nomeGeracaoValor = coluna.getAlias() != null ? coluna.getAlias() : coluna.getNome();

			// The generator receives the key, the column type and its maximum, which may be null.
			mapa.put(nomeGeracaoValor, ObjetoUtil.gerarValorAleatorio(nomeGeracaoValor, coluna.getTipo(), coluna.getMax()));
		}

		return mapa;
	}

	public Consulta gerarInsert(Map<String, Object> valores)
	{
		StringBuilder sb = new StringBuilder();

		List<String> listaColunas = new LinkedList<String>();

		Map<String, Object> mapaParametros = new LinkedHashMap<String, Object>();

		int i = 0;
		for (Coluna coluna : colunas)
		{
			listaColunas.add(coluna.getNome());

			String prop = coluna.getAlias() != null ? coluna.getAlias() : coluna.getNome();
			IConversorRepresentacaoBD conversor = coluna.getConversor();

			// A missing key gives null, which still reaches the converter when one is set.
			Object valor = valores.get(prop);
			valor = conversor != null ? conversor.converterParaRepresentacaoBD(valor) : valor;

			// The pre-increment numbers the keys from one: two columns give ?1 and ?2, and the
			// LinkedHashMap keeps them in column order for the values list.
			mapaParametros.put("?" + ++i, valor);
		}

		sb.append("insert into ").append(nome).append("(");

		sb.append(ColecaoUtil.join(listaColunas));

		sb.append(") values(").append(ColecaoUtil.join(mapaParametros.keySet())).append(")");

		Consulta insert = new Consulta();

		insert.setSql(sb.toString());
		insert.setParametros(mapaParametros);

		return insert;
	}

	public String getNome()
	{
		return nome;
	}

	public void setNome(String nome)
	{
		this.nome = nome;
	}

	/**
	 * Returns the live list, so columns added through it change later value maps and inserts.
	 */
	public List<Coluna> getColunas()
	{
		return colunas;
	}
}
