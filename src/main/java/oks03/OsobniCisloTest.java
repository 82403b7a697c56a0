/*
 * Unit tests that build OsobniCislo objects from "surname, name, number" lines and compare each
 * getter and each zpracuj helper with one expected value. The shared instance oc serves the tests
 * that call helpers directly, because those helpers read only their argument. The other tests
 * build their own line so that a single part of the personal number changes.
 */
package oks03;

import org.junit.Assert;
import org.junit.Test;

/**
 * Vzorové řešení úlohy OKS-03: každý test selže na úmyslné chybě třídy OsobniCislo jako 'Failure'.
 */
public class OsobniCisloTest
{
	/**
	 * JUnit 4 creates a new test class instance for each test method, so this field is rebuilt
	 * every time and no state carries between tests.
	 */
	private OsobniCislo oc = new OsobniCislo("Novák, Jan, A13B0123P");

	@Test
	public void testOsobniCislo()
	{
		Assert.assertEquals("Novák", new OsobniCislo("Novák, Jan, A13B0123P").getPrijmeni());
	}

	@Test
	public void testGetOsobniCislo()
	{
		Assert.assertEquals("A13B0123P", oc.getOsobniCislo());
	}

	@Test
	public void testIsPlatneOsobniCislo1()
	{
		// X has no row in FAKULTY, so false is expected even though the number is well formed.
		Assert.assertFalse(new OsobniCislo("Novák, Jan, X13B0123P").isPlatneOsobniCislo());
	}

	@Test
	public void testIsPlatneOsobniCislo2()
	{
		// The digits 99 give entry year 2099, which is after the current year, so false is
		// expected.
		Assert.assertFalse(new OsobniCislo("Novák, Jan, A99B0123P").isPlatneOsobniCislo());
	}

	@Test
	public void testIsPlatnyFormat1()
	{
		// X sits at the study type position, outside B, N and P.
		Assert.assertFalse(new OsobniCislo("Novák, Jan, A13X0123P").isPlatnyFormat());
	}

	@Test
	public void testIsPlatnyFormat2()
	{
		// X sits at the form position, outside P and K.
		Assert.assertFalse(new OsobniCislo("Novák, Jan, A13B0123X").isPlatnyFormat());
	}

	@Test
	public void testGetTypStudia()
	{
		Assert.assertEquals("bakalářské", oc.getTypStudia());
	}

	@Test
	public void testGetFakulta()
	{
		Assert.assertEquals("FAV", oc.getFakulta());
	}

	@Test
	public void testZpracujPrijmeni1()
	{
		Assert.assertEquals("Novák", oc.zpracujPrijmeni(" novák"));
	}

	@Test
	public void testZpracujPrijmeni2()
	{
		Assert.assertEquals("Dvořák", oc.zpracujPrijmeni("DVOŘÁK"));
	}

	@Test
	public void testZpracujJmeno1()
	{
		Assert.assertEquals("Jan", oc.zpracujJmeno(" jan"));
	}

	@Test
	public void testZpracujJmeno2()
	{
		Assert.assertEquals("Petr", oc.zpracujJmeno(" PETR "));
	}

	@Test
	public void testZpracujRokNastupu()
	{
		Assert.assertEquals(2013, oc.zpracujRokNastupu("A13B0123P"));
	}

	/**
	 * The test passes only if NumberFormatException escapes, because "1x" at the year positions is
	 * not numeric.
	 */
	@Test(expected = NumberFormatException.class)
	public void testZpracujRokNastupuVyjimka()
	{
		oc.zpracujRokNastupu("A1xB0123P");
	}

	@Test
	public void testChybnyRokNastupu()
	{
		Assert.assertTrue(oc.chybnyRokNastupu(2099));
	}

	@Test
	public void testZpracujFakulta()
	{
		Assert.assertEquals("FAV", oc.zpracujFakulta("A13B0123P"));
	}

	@Test
	public void testZpracujTypStudia()
	{
		Assert.assertEquals("navazující", oc.zpracujTypStudia("E15N0042K"));
	}

	@Test
	public void testZpracujFormaStudia()
	{
		Assert.assertEquals("prezenční", oc.zpracujFormaStudia("A13B0123P"));
	}

	@Test
	public void testZpracujNepovinne()
	{
		// split(",") keeps a leading space in " ISIC", so the expected value also checks trimming.
		Assert.assertEquals("ISIC", oc.zpracujNepovinne("Dvořák, Petr, E15N0042K, ISIC".split(",")));
	}
}
