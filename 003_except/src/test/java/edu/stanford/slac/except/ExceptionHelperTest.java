package edu.stanford.slac.except;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;

class ExceptionHelperTest {

    @Test
    void exceptionsAreCheckedAndCarryTheirIdlId() {
        assertEquals("IDL:slac.stanford.edu/except/AidaInitException:1.0 boom", new AidaInitException("boom").getMessage());
        assertEquals(UnableToGetDataExceptionHelper.id(), new UnableToGetDataException().getMessage());
        assertTrue(UserException.class.isAssignableFrom(UndefinedNameException.class));
        assertFalse(RuntimeException.class.isAssignableFrom(UndefinedNameException.class));
    }

    @Test
    void helpersRoundTripThroughAnAny() {
        Any any = ORB.init().create_any();
        UnableToGetDataExceptionHelper.insert(any, new UnableToGetDataException("no data"));
        assertTrue(any.type().equivalent(UnableToGetDataExceptionHelper.type()));
        assertNotNull(UnableToGetDataExceptionHelper.extract(any));

        assertThrows(BAD_OPERATION.class, () -> AidaInitExceptionHelper.extract(any));
    }
}
