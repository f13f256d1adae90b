/*
 * Class-level Bean Validation constraint that passes when at least one of the named bean
 * properties is non-null. The validator reads each property through Commons BeanUtils and fails
 * only if every listed property is null. The nested List annotation groups several such
 * constraints on one type.
 */
package com.fenvenex.sdk.proxy.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

import org.apache.commons.beanutils.BeanUtils;

@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = NotAllNull.Validator.class)
@Documented
public @interface NotAllNull {

    // Property names to check, each read by name with BeanUtils.
    String[] value();

    String message() default "has properties that cannot be all null";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<NotAllNull, Object> {

        private Collection<String> fields;

        @Override
        public void initialize(final NotAllNull constraintAnnotation) {
            fields = Arrays.asList(constraintAnnotation.value());
        }

        @Override
        public boolean isValid(final Object value, final ConstraintValidatorContext context) {
            // anyMatch stops at the first non-null property, and an empty name list yields false,
            // so the object is reported invalid.
            return fields.stream().map(field -> {
                try {
                    return BeanUtils.getProperty(value, field);
                } catch (ReflectiveOperationException e) {
                    // Reflection failures, such as a missing getter, surface as an unchecked
                    // exception instead of a validation failure.
                    throw new RuntimeException(e);
                }
            }).anyMatch(Objects::nonNull);
        }

    }

    // Container for several NotAllNull constraints on one type, written explicitly because
    // NotAllNull is not marked repeatable.
    @Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @interface List {
        NotAllNull[] value();
    }

}
