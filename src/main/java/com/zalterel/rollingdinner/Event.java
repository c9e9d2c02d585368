/*
 * Holds an event listing with type, name, time and channel text, and maps the free-text type to a
 * Type category. getTipo tests the stored type against fixed phrases and keywords in a set order
 * and returns the first match, or Type.ANY. getSearch builds a URL-encoded search phrase from the
 * name, and isPayCanal classifies a channel string by the number after its dash.
 */
package com.zalterel.rollingdinner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Event {

    private String tipo = "";
    private String name = "";
    private String hora = "";
    private String lugar = "";
    private String canal = "";

    public void setName(String prefix, String nombre) {
        name = nombre;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return "(" + hora + ") " + canal;
    }

    public void setHora(String h) {
        hora = h;
    }

    public void setLugar(String l) {
        lugar = l;
    }

    /**
     * Order settles overlaps: "Teatro para ninos" returns TEATRO before the children test runs,
     * and "Cena con musica" returns MUSIC before the Cena test.
     */
    public Type getTipo() {
        if ("Teatro y Circo".equalsIgnoreCase(tipo)) return Type.TEATRO;
        if (tipo.contains("Teatro") || tipo.contains("teatro")) return Type.TEATRO;
        if ("Monologos".equalsIgnoreCase(tipo)) return Type.MONOLOGS;
        if ("Musicales".equalsIgnoreCase(tipo)) return Type.MUSIC;
        if (tipo.contains("Musica") || tipo.contains("musica")) return Type.MUSIC;
        if (tipo.contains("Flamenco") || tipo.contains("flamenco")) return Type.MUSIC;
        // Matches " ninos" or " ninas" at the end or between spaces, or the capitalised word
        // followed by a space, so "Ninos" alone falls through to ANY.
        if (    tipo.endsWith(" ninos") || tipo.endsWith(" ninas") ||
                tipo.contains(" ninos ") || tipo.contains(" ninas ") ||
                tipo.contains("Ninos ") || tipo.contains("Ninas ")) return Type.CHILDREN;
        if ("Visitas guiadas".equalsIgnoreCase(tipo)) return Type.VISITAS;
        if (tipo.contains("Visita") || tipo.contains("visita")) return Type.VISITAS;
        if ("Espectaculo y Cena".equalsIgnoreCase(tipo)) return Type.CENA;
        if (tipo.contains("Cena") || tipo.contains("cena")) return Type.CENA;
        if ("Exposiciones".equalsIgnoreCase(tipo)) return Type.EXHIBI;
        if (tipo.contains("Exposicion") || tipo.contains("exposicion")) return Type.EXHIBI;
        if (tipo.contains("Evento") || tipo.contains("evento")) return Type.EVENTS;
        if (tipo.contains("Tendencia") || tipo.contains("tendencia")) return Type.EVENTS;
        if (tipo.contains("Encuentro") || tipo.contains("encuentro")) return Type.EVENTS;
        if (tipo.contains("Conferencia") || tipo.contains("conferencia")) return Type.EVENTS;
        if (tipo.contains("Cine") || tipo.contains("cine")) return Type.CINE;
        if (tipo.contains("Escapada") || tipo.contains("escapada")) return Type.SCAPE;
        if (tipo.contains("Escapada") || tipo.contains("escapada")) return Type.SCAPE;
        if ("Experiencias".equalsIgnoreCase(tipo)) return Type.EVENTS;
        if ("Magia".equalsIgnoreCase(tipo)) return Type.MAGIA;
        return Type.ANY;
    }

    public void setTipo(String tipo) {
        // Stored after AsciiUtils.convertNonAscii, and the tests in getTipo are written without
        // accents.
        this.tipo = AsciiUtils.convertNonAscii(tipo);
    }

    public String getSearch() {
        try {
            // Example: name "Up" gives pelicula+Up; the unencoded phrase is returned only if
            // encoding throws.
            return URLEncoder.encode("pelicula " + name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "pelicula " + name;
    }

    public static boolean isPayCanal(String canal) {
        // A channel with no dash counts as pay; otherwise the text after the first dash must parse
        // as an integer or valueOf throws NumberFormatException. For example, "c-140" gives true
        // and "c-5" gives false.
        if (!canal.contains("-")) return true;
        int index = Integer.valueOf(canal.split("-")[1]);
        switch (index) {
            case 140: case 141: case 139: case 138: case 137: case 136: case 135:
            case 134: case 133: case 132: case 142: case 143: case 149: case 166:
                return true;
            default: return false;
        }
    }

    protected int getIndex() {
        return 0;
    }

}
