/*
 * Adds, changes and removes users through the shared server's RemoteService, checking roles,
 * locales and isAuth after each step. The second test checks that an unknown id has no role and no
 * locale.
 */
package synoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

import rmi.RemoteService;

public class UsersTest
{
	@Test
	public void usersKeepTheirRolesAndLocales() throws Exception
	{
		RemoteService service = TestServer.service();
		service.addUser("admin", 101, 1, Locale.GERMANY);
		service.addUser("clerk", 102, 2, Locale.forLanguageTag("pl-PL"));

		assertTrue(service.getAllUsers().containsAll(java.util.List.of("101", "102")));
		assertTrue(service.userExists("101"));
		assertEquals("Administrator", service.getUserRole("admin", 101).getName());
		assertEquals("User", service.getUserRole("clerk", 102).getName());
		assertEquals(Locale.GERMANY, service.getLocale("101"));
		// isAuth is true for admin but false for clerk until clerk gets the role at index 0 of
		// getAllRoles.
		assertTrue(service.isAuth("admin", 101));
		assertFalse(service.isAuth("clerk", 102));

		service.setLocale("102", Locale.FRANCE);
		assertEquals(Locale.FRANCE, service.getLocale("102"));
		service.setUserRole("102", service.getAllRoles().get(0));
		assertTrue(service.isAuth("clerk", 102));
		// After setUserPassword gives user 101 the value 2, isAuth with 101 must fail.
		service.setUserPassword("101", 2);
		assertFalse(service.isAuth("admin", 101));

		service.removeUser("102");
		assertFalse(service.userExists("102"));
	}

	@Test
	public void unknownUserHasNoRoleNorLocale() throws Exception
	{
		RemoteService service = TestServer.service();
		assertFalse(service.userExists("999"));
		assertNull(service.getUserRole("nobody", 999));
		assertFalse(service.isAuth("nobody", 999));
		assertNull(service.getLocale("999"));
		// The role count stays 2 whatever users the other test added.
		assertEquals(2, service.getAllRoles().size());
	}
}
