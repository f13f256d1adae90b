/*
 * Class-level constraint for NotificationDto that requires a named property to be non-null only
 * when the notification's type equals the given value. The validator reads the property by name
 * through BeanUtils. On failure it reports the violation against that property rather than the
 * whole object. The List annotation allows several such conditions on one class.
 */
package com.fenvenex.sdk.proxy.validator;

import com.fenvenex.sdk.proxy.dto.NotificationDto;
import com.fenvenex.sdk.proxy.dto.NotificationType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

import org.apache.commons.beanutils.BeanUtils;

@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = NotNullIfTypeIs.Validator.class)
@Documented
public @interface NotNullIfTypeIs {

    // Bean property name, also used as the node the violation is attached to.
    String field();

    // The notification type that switches the check on.
    NotificationType value();

    String message() default "may not be null";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<NotNullIfTypeIs, NotificationDto> {

        private String field;
        private NotificationType type;

        @Override
        public void initialize(NotNullIfTypeIs constraintAnnotation) {
            this.field = constraintAnnotation.field();
            this.type = constraintAnnotation.value();
        }

        @Override
        public boolean isValid(NotificationDto value, ConstraintValidatorContext context) {
            try {
                // Other types pass without the property being read. For example, with value
                // message and field "message", a message-typed notification with a null message
                // fails, while other types pass unchecked.
                if (value.getType() == type && null == BeanUtils.getProperty(value, field)) {
                    // Replacing the default violation moves the error from the class to the named
                    // property and keeps the same message template, so exactly one violation is
                    // reported.
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate(context.getDefaultConstraintMessageTemplate())
                            .addPropertyNode(field)
                            .addConstraintViolation();
                    return false;
                }
                return true;
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }

    }

    // Container for stacking several of these conditions on one class, since the annotation is not
    // marked repeatable.
    @Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    @interface List {
        NotNullIfTypeIs[] value();
    }

}
