/*
 * Checks that Metodos keeps five connection settings, that setInfo stores them in the order
 * getInfo returns them, and that a connection can be opened.
 */
package ajedrez.server.persistencia;

import junit.framework.TestCase;

public class TestInfoDB extends TestCase{
	
	public void testInformación ()
	{
		String[] info = Metodos.getInfo ();
		assertTrue (info.length == 5);
		
		Metodos.setInfo ("127.0.0.1", "1234", "miBase", "pedro", "lola");
		
		String[] info2 = Metodos.getInfo();
		
		assertTrue (info2[0].equals ("127.0.0.1"));
		assertTrue (info2[1].equals ("1234"));
		assertTrue (info2[2].equals ("miBase"));
		assertTrue (info2[3].equals ("pedro"));
		assertTrue (info2[4].equals ("lola"));
		
		// The original settings are put back before comprobarConexion, so the check uses them and
		// not the dummy values.
		Metodos.setInfo (info[0], info[1], info[2], info[3], info[4]);
		
		String[] info3 = Metodos.getInfo ();
		
		assertTrue (info[0].equals (info3[0]));
		assertTrue (info[1].equals (info3[1]));
		assertTrue (info[2].equals (info3[2]));
		assertTrue (info[3].equals (info3[3]));
		assertTrue (info[4].equals (info3[4]));
		
		try 
		{
			Metodos.comprobarConexion();		
		} 
		catch (Exception e) 
		{
			this.fail("Conexión fallida");
		}	
	}
}
