package valrator.mmapnla.framework.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import valrator.mmapnla.framework.util.descricao.ICodigoSoLeitura;

public class ObjetoUtil {


    private static final Random random = new Random();

    /**
     * Walks up from classe to just below Object, adding the instance fields declared at each
     * level, private ones included. Subclass fields come first. A null class gives an empty list.
     */
    public static List<Field> obterCampos(Class<?> classe) {
        List<Field> resultado = new ArrayList<Field>();
        while (classe != null && !Object.class.equals(classe)) {
            for (final Field field : classe.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    resultado.add(field);
                }
            }
            classe = classe.getSuperclass();
        }
        return resultado;
    }

    /**
     * Compara os objetos informados e verifica se são iguais ou se são iguais a <code>null</code>
     *
     * @param objeto1 Objeto 1
     * @param objeto2 Objeto 2
     *
     * @return <code>true</code> se os objetos informados forem iguais
     */
    public static boolean saoIguais(final Object objeto1, final Object objeto2) {
        // Two nulls are equal. Null against non-null is false.
        return objeto1 == null ? objeto1 == objeto2 : objeto1.equals(objeto2);
    }

    public static String toString(final Object obj, final String padraoSeNulo) {
        return obj != null ? obj.toString() : padraoSeNulo;
    }

    /**
     * Only non-final fields whose type has a generator are filled and returned. Other fields, for
     * example boolean or double, are left untouched.
     */
    public static List<Field> preencher(final Object object) {
        List<Field> campos = new ArrayList<Field>();

        for (Field field : obterCampos(object.getClass())) {
            if (!Modifier.isFinal(field.getModifiers())) {
                final Object valor = gerarValorAleatorio(field.getName(), field.getType(), null);
                if (valor != null) {
                    preencherCampo(object, field, valor);
                    campos.add(field);
                }
            }
        }

        return campos;
    }

    public static void preencherCampo(final Object objeto, final Field campo, final Object valor) {
        // setAccessible is needed to write private fields. Any failure is rethrown wrapped in a
        // RuntimeException.
        campo.setAccessible(true);
        try {
            campo.set(objeto, valor);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each field gets the first injectable whose class fits its type. One injectable can fill
     * several fields, and fields with no match keep their value.
     */
    public static <T> T injetar(final T objeto, final Object... injetaveis) {
        List<Field> campos = obterCampos(objeto.getClass());
        for (Field campo : campos) {
            for (Object injetavel : injetaveis) {
                // verifica se o campo é do tipo de injetável ou da mesma classe
                if (campo.getType().isAssignableFrom(injetavel.getClass())) {
                    preencherCampo(objeto, campo, injetavel);
                    break;
                }
            }
        }
        return objeto;
    }

    /**
     * Obter o método declarado na classe do objeto
     *
     * @param objeto            Objeto
     * @param nome              Nome do método
     * @param tiposParametros   Tipo dos parâmetros do método
     *
     * @return Método ou <code>null</code> se o método não existir.
     */
    public static Method obterMetodoSeExistir(final Object objeto, final String nome,
            final Class<?>... tiposParametros) {
        // Looks only at methods declared on the exact runtime class, so inherited methods give
        // null, as does any lookup exception.
        if (objeto == null) {
            return null;
        }

        Method resultado;
        try {
            resultado = objeto.getClass().getDeclaredMethod(nome, tiposParametros);
        } catch (Exception e) {
            resultado = null;
        }
        return resultado;
    }

    /**
     * Obter o método declarado na classe
     *
     * @param classe            Classe
     * @param nome              Nome do método
     * @param tiposParametros   Tipo dos parâmetros do método
     *
     * @return Método ou <code>null</code> se o método não existir.
     */
    public static Method obterMetodoSeExistir(final Class<?> classe, final String nome,
            final Class<?>... tiposParametros) {
        // Same lookup as the Object overload, but starting from classe. Inherited methods are not
        // found.
        if (classe == null) {
            return null;
        }

        Method resultado;
        try {
            resultado = classe.getDeclaredMethod(nome, tiposParametros);
        } catch (Exception e) {
            resultado = null;
        }
        return resultado;
    }

    /**
     * Invocar o método se ele não for nulo.
     * <p>Ele é utilizado em conjunto com métodos opcionais.</p>
     *
     * @param metodo Método a ser invocado
     * @param objeto Instância do objeto
     * @param parametros Parâmetros a serem passados para o método
     *
     * @return Objeto retornado pelo método ou <code>null</code>.
     */
    public static Object invocarMetodoSePossivel(final Method metodo, final Object objeto, final Object... parametros) {
        // A null method returns null without invoking anything, which suits optional methods.
        return metodo != null ? invocar(metodo, objeto, parametros) : null;
    }

    /**
     * Invocar o método
     *
     * @param metodo Método a ser invocado
     * @param objeto Instância do objeto
     * @param parametros Parâmetros a serem passados para o método
     *
     * @return Objeto retornado pelo método
     */
    public static Object invocar(final Method metodo, final Object objeto, final Object... parametros) {
        Object resultado;
        try {
            resultado = metodo.invoke(objeto, parametros);
        } catch (Exception e) {
            // Exceptions thrown by the target arrive as InvocationTargetException, which is
            // checked, so they come out wrapped with it as the cause.
            throw ObjetoUtil.encapsularSeNecessario(e);
        }
        return resultado;
    }

    public static RuntimeException encapsularSeNecessario(Exception e) {
        return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    }

    /**
     * Order matters here. java.sql.Date is a subclass of java.util.Date, so it must be tested
     * first, or such fields would receive a plain java.util.Date.
     */
    public static Object gerarValorAleatorio(String nome, final Class<?> tipo, final Integer max) {
        if (nome == null) {
            nome = "";
        }

        if (tipo.equals(String.class)) {
            return gerarString(nome, max);
        } else if (java.sql.Date.class.isAssignableFrom(tipo)) {
            return new java.sql.Date(obterMilissegundos());
        } else if (java.util.Date.class.isAssignableFrom(tipo)) {
            return obterDate();
        } else if (Calendar.class.isAssignableFrom(tipo)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(obterMilissegundos());
            return calendar;
        } else if (Long.class.isAssignableFrom(tipo)) {
            final Long resultado = Math.abs(random.nextLong());
            // Zero is mapped to 1, so the value is never 0.
            return resultado == 0L ? 1L : resultado;
        } else if (Integer.class.isAssignableFrom(tipo)) {
            // nextInt(127) is in 0..126, so the result is in 1..127.
            return Math.abs(random.nextInt(127)) + 1;
        } else if (BigDecimal.class.isAssignableFrom(tipo)) {
            return new BigDecimal(random.nextInt(127) + 1);
        } else if (tipo.equals(int.class)) {
            return Math.abs(random.nextInt());
        } else if (tipo.equals(long.class)) {
            return Math.abs(random.nextInt());
        } else if (Enum.class.isAssignableFrom(tipo)) {
            final Object[] enums = tipo.getEnumConstants();
            // An enum with no constants makes nextInt(0) throw.
            return enums[random.nextInt(enums.length)];
        }
        // Unsupported types give null, which preencher uses to skip the field.
        return null;
    }

    private static String gerarString(final String nome, final Integer max) {
        String resultado = null;
        // The name prefix picks the format. "codigo" and "numero" give digits, and "data" gives
        // dd/MM/yyyy. Anything else gives "um(a)" plus the camelCase words in lowercase, so
        // "nomeCompleto" gives "um(a) nome completo" and "" gives "um(a) ".
        if (nome.startsWith("codigo") || nome.startsWith("numero")) {
            resultado = String.valueOf(Math.abs(random.nextInt()));
        } else if (nome.startsWith("data")) {
            java.util.Date date = obterDate();
            resultado = new SimpleDateFormat("dd/MM/yyyy").format(date);
        } else {
            String[] partes = nome.split("(?=\\p{Upper})");
            StringBuilder sb = new StringBuilder();
            sb.append("um(a)");
            for (String parte : partes) {
                sb.append(" ").append(parte.toLowerCase());
            }
            resultado = sb.toString();
        }

        // When max is given, the text is cut to at most max characters.
        if (resultado != null && max != null && resultado.length() > max) {
            resultado = resultado.substring(0, max);
        }
        return resultado;
    }

    private static java.util.Date obterDate() {
        return new java.util.Date(obterMilissegundos());
    }


    /**
     * Generated instants fall within the last 1,000,000 ms, about 16.7 minutes, before now.
     */
    private static final int DATE_WINDOW_MILLIS = 1000000;
    private static long obterMilissegundos() {
        return System.currentTimeMillis() - random.nextInt(DATE_WINDOW_MILLIS);
    }

    /**
     * Obtém um código solo de acordo com a assinatura da interface
     *
     * @param codigo    Código a ser localizado
     * @param codigos   Lista de códigos
     * @param <E>       Tipo do código solo
     * @param <T>       Tipo do valor do código solo
     *
     * @return Código solo ou <code>null</code> se não encontrado
     */
    public static <E extends ICodigoSoLeitura<T>, T> E obterPorCodigo(final T codigo, final E... codigos) {
        // The first match wins and null entries are skipped. A null codigo matches an entry whose
        // getCodigo() is null.
        if (codigos != null) {
            for (final E cod : codigos) {
                if (cod != null && saoIguais(codigo, cod.getCodigo())) {
                    return cod;
                }
            }
        }
        return null;
    }
}
