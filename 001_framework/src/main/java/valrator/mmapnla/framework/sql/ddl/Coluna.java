/*
 * Describes one table column: its Java type, database name, optional alias, optional maximum and
 * optional converter to the database representation. Tabela reads these when it builds random
 * values and insert statements. Each constructor sets a different subset and leaves the rest null.
 */
package valrator.mmapnla.framework.sql.ddl;

import valrator.mmapnla.framework.pesquisa.conversor.IConversorRepresentacaoBD;

public class Coluna
{
	private Class<?> tipo;

	private String nome;

	/**
	 * When non-null, Tabela uses the alias instead of the name as the value key; the insert column
	 * list still uses the name.
	 */
	private String alias;

	private Integer max;

	private IConversorRepresentacaoBD conversor;

	public Coluna(Class<?> tipo, String nome)
	{
		this.tipo = tipo;
		this.nome = nome;
	}

	public Coluna(Class<?> tipo, String nome, String alias, IConversorRepresentacaoBD conversor)
	{
		this.tipo = tipo;
		this.nome = nome;
		this.alias = alias;
		this.conversor = conversor;
	}

	public Coluna(Class<?> tipo, String nome, String alias, Integer max)
	{
		this.tipo = tipo;
		this.nome = nome;
		this.alias = alias;
		this.max = max;
	}

	public Class<?> getTipo()
	{
		return tipo;
	}

	public void setTipo(Class<?> tipo)
	{
		this.tipo = tipo;
	}

	public String getNome()
	{
		return nome;
	}

	public void setNome(String nome)
	{
		this.nome = nome;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public Integer getMax()
	{
		return max;
	}

	public void setMax(Integer max)
	{
		this.max = max;
	}

	public IConversorRepresentacaoBD getConversor()
	{
		return conversor;
	}

	public void setConversor(IConversorRepresentacaoBD conversor)
	{
		this.conversor = conversor;
	}

}
