/*
 * Puts an UnableToGetDataException into a CORBA Any and reads it back through the generated
 * helper. The extracted message equals the repository id, and the helper of another exception type
 * rejects the Any with BAD_OPERATION.
 */
package edu.stanford.slac.except;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;

class ExceptionHelperTest {

    @Test
    void helpersRoundTripThroughAnAny() {
        Any any = ORB.init().create_any();
        UnableToGetDataExceptionHelper.insert(any, new UnableToGetDataException("no data"));
        assertTrue(any.type().equivalent(UnableToGetDataExceptionHelper.type()));
        assertEquals(UnableToGetDataExceptionHelper.id(), UnableToGetDataExceptionHelper.extract(any).getMessage());

        assertThrows(BAD_OPERATION.class, () -> AidaInitExceptionHelper.extract(any));
    }
}
