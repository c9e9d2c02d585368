/*
 * Unit tests of Event. They cover how setTipo maps Spanish type text, accents included, to a Type,
 * which channel names isPayCanal counts as paid, and how the description and search text are built
 * from the time and the name.
 */
package com.zalterel.rollingdinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventTest {

    /**
     * Runs the text through setTipo and reads back the Type it chose.
     */
    private static Type tipo(String text) {
        Event event = new Event();
        event.setTipo(text);
        return event.getTipo();
    }

    @Test
    public void spanishTypesWithAccentsFollowTheFirstMatchingRule() {
        // The order of the rules matters: a musical play for children expects TEATRO, and "Niños"
        // on its own expects ANY, not CHILDREN.
        assertEquals(Type.TEATRO, tipo("Teatro musical para niños"));
        assertEquals(Type.MONOLOGS, tipo("Monólogos"));
        assertEquals(Type.MUSIC, tipo("Música en directo"));
        assertEquals(Type.CHILDREN, tipo("Cuentacuentos para niños"));
        assertEquals(Type.VISITAS, tipo("Visita al museo"));
        assertEquals(Type.CENA, tipo("Espectáculo y Cena"));
        assertEquals(Type.EXHIBI, tipo("Exposición de pintura"));
        assertEquals(Type.EVENTS, tipo("Conferencia"));
        assertEquals(Type.CINE, tipo("Cine de verano"));
        assertEquals(Type.SCAPE, tipo("Escapada rural"));
        assertEquals(Type.MAGIA, tipo("Magia"));
        assertEquals(Type.ANY, tipo("Niños"));
    }

    @Test
    public void payChannelsAreThoseWithoutNumberOrListed() {
        // A name with no numeric suffix counts as paid; after the dash, 140 counts as paid and 50
        // does not, and a suffix that is not a number throws.
        assertTrue(Event.isPayCanal("Canal"));
        assertTrue(Event.isPayCanal("x-140"));
        assertFalse(Event.isPayCanal("x-50"));
        assertThrows(NumberFormatException.class, () -> Event.isPayCanal("x-y"));
    }

    @Test
    public void descriptionAndSearch() {
        Event event = new Event();
        event.setHora("21:00");
        // With an empty first argument, the description is only the time in brackets and a space.
        // The search is "pelicula+" followed by the name percent-encoded in UTF-8, so é becomes
        // %C3%A9.
        event.setName("", "Amélie");
        assertEquals("(21:00) ", event.getDescription());
        assertEquals("pelicula+Am%C3%A9lie", event.getSearch());
    }
}
